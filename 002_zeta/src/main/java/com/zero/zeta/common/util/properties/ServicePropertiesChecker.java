/*
 * Validates the cached service.properties for a SERVER or CLIENT role. In SERVER mode check runs
 * all five group checks and joins one message per failure; in CLIENT mode it stops at the first
 * failing group, and each group returns false at its first problem. The groups require keys to be
 * non-empty, open a real JDBC connection and JNDI InitialContext, and match values against comma
 * lists in boundary.properties. checkClientManagement and checkCM always pass for CLIENT.
 */
package com.zero.zeta.common.util.properties;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;

public class ServicePropertiesChecker
{
    /**
     * Role codes for the constructor; any other value makes check return false with no message.
     */
    public static final int SERVER = 0;
    public static final int CLIENT = 1;

    private int type = SERVER;
    private ServiceProperties serviceProperties = null;
    private String errorMessage = null;

    public ServicePropertiesChecker(int type)
    {
        this.type = type;
        // setErrorMessage builds on this value and check never resets it, so a second check call
        // appends to the first call's messages.
        errorMessage = null;
    }

    public boolean check()
    {
        // Uses the shared cached instance, so a file changed on disk is seen only after
        // ServiceProperties.init.
        serviceProperties = ServiceProperties.getInstance();
        // exist is false when the file could not be opened.
        if (!serviceProperties.exist()) { setErrorMessage("service.properties not found"); return false; }

        if (type == SERVER)
        {
            return checkServerProperties();
        }
        else if (type == CLIENT)
        {
            return checkClientProperties();
        }
        else
        {
            return false;
        }
    }

    // server-side properties check: runs every check, then reports
    private boolean checkServerProperties()
    {
        // Every check runs so that all failures are reported: if the DB and log checks fail,
        // getErrorMessage returns "DB connection check failed", a newline, then "Log check
        // failed".
        boolean b = true;

        if (!checkDBConnection()) { b = false; setErrorMessage("DB connection check failed"); }
        if (!checkServerConnection()) { b = false; setErrorMessage("JNDI server connection check failed"); }
        if (!checkClientManagement()) { b = false; setErrorMessage("Client management check failed"); }
        if (!checkLog()) { b = false; setErrorMessage("Log check failed"); }
        if (!checkCM()) { b = false; setErrorMessage("CM check failed"); }

        return b;
    }

    private boolean checkClientProperties()
    {
        // Stops at the first failure. The client-management and CM steps always pass for CLIENT,
        // which is why they set no message.
        if (!checkDBConnection()) { setErrorMessage("DB connection check failed"); return false; }
        if (!checkServerConnection()) { setErrorMessage("JNDI server connection check failed"); return false; }
        if (!checkClientManagement()) return false;
        if (!checkLog()) { setErrorMessage("Log check failed"); return false; }
        if (!checkCM()) return false;

        return true;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    /**
     * database connection check
     */
    private boolean checkDBConnection()
    {
        // b gathers failures for SERVER so that every key is read, while CLIENT returns at the
        // first failure.
        boolean b = true;

        String driver = serviceProperties.getProperty("DBDRIVER");
        if (driver == null || driver.equals(""))
        {
            if (type == CLIENT) return false;
            b = false;
        }
        String connString = serviceProperties.getProperty("CONNSTRING");
        if (connString == null || connString.equals(""))
        {
            if (type == CLIENT) return false;
            b = false;
        }
        String userID = serviceProperties.getProperty("USERID");
        if (userID == null || userID.equals(""))
        {
            if (type == CLIENT) return false;
            b = false;
        }
        String password = serviceProperties.getProperty("PASSWORD");
        if (password == null || password.equals(""))
        {
            if (type == CLIENT) return false;
            b = false;
        }

        // Driver loading and the connection attempt happen only when all four keys are present.
        if (b)
        {
            try
            {
                // Loads the named driver class; in SERVER mode a failure here still lets
                // getConnection below run.
                Class.forName(driver);
            }
            catch (Exception e)
            {
                if (type == CLIENT) return false;
                b = false;
            }
            Connection conn = null;
            try
            {
                // CONNSTRING serves as the JDBC URL, with USERID and PASSWORD as credentials.
                conn = DriverManager.getConnection(connString, userID, password);
            }
            catch (Exception e)
            {
                if (type == CLIENT) return false;
                b = false;
            }
            // conn stays null when getConnection threw, so in SERVER mode this repeats that
            // failure without changing the result.
            if (conn == null)
            {
                if (type == CLIENT) return false;
                b = false;
            }
        }

        return b;
    }

    private boolean checkServerConnection()
    {
        java.util.Properties p = new java.util.Properties();
        boolean b = true;

        String serverURL = serviceProperties.getProperty("SERVERURL");
        if (serverURL == null || serverURL.equals(""))
        {
            if (type == CLIENT) return false;
            b = false;
        }
        String context = serviceProperties.getProperty("CONTEXT");
        if (context == null || context.equals(""))
        {
            if (type == CLIENT) return false;
            b = false;
        }
        String serverUserID = serviceProperties.getProperty("SERVERUSERID");
        if (serverUserID == null || serverUserID.equals(""))
        {
            if (type == CLIENT) return false;
            b = false;
        }
        String serverPassword = serviceProperties.getProperty("SERVERPASSWORD");
        if (serverPassword == null || serverPassword.equals(""))
        {
            if (type == CLIENT) return false;
            b = false;
        }

        Context ctx = null;
        if (b)
        {
            // CONTEXT supplies the initial context factory class name and SERVERURL the provider
            // URL for the JNDI context.
            p.put(Context.INITIAL_CONTEXT_FACTORY, context);
            p.put(Context.PROVIDER_URL, serverURL);
            p.put(Context.SECURITY_PRINCIPAL, serverUserID);
            p.put(Context.SECURITY_CREDENTIALS, serverPassword);
            try
            {
                // Any exception while creating the context counts as a failure.
                ctx = new InitialContext(p);
            }
            catch (Exception e)
            {
                if (type == CLIENT) return false;
                b = false;
            }
            if (ctx == null)
            {
                if (type == CLIENT) return false;
                b = false;
            }
        }

        // DBPOOL is checked for presence even when no context was attempted.
        String dbPool = serviceProperties.getProperty("DBPOOL");
        if (dbPool == null || dbPool.equals(""))
        {
            if (type == CLIENT) return false;
            b = false;
        }

        return b;
    }

    /**
     * client management check
     */
    private boolean checkClientManagement()
    {
        // CLIENT skips the multi-connect and interval settings.
        if (type == CLIENT) return true;
        boolean b = true;

        String userConnect = serviceProperties.getProperty("USER.MULTI_CONNECT");
        if (userConnect != null && !userConnect.equals(""))
        {
            // Values must be true or false in any letter case, so "Yes" fails.
            if (!checkBoolean(userConnect)) b = false;
        }
        else
        {
            b = false;
        }
        String ipConnect = serviceProperties.getProperty("IP.MULTI_CONNECT");
        if (ipConnect != null && !ipConnect.equals(""))
        {
            if (!checkBoolean(ipConnect)) b = false;
        }
        else
        {
            b = false;
        }
        String checkInterval = serviceProperties.getProperty("CHECK_INTERVAL");
        if (checkInterval != null && !checkInterval.equals(""))
        {
            int i = 0;
            try
            {
                i = Integer.parseInt(checkInterval);
            }
            catch (Exception e)
            {
                b = false;
            }
            // A parse failure leaves i at 0, so "abc" and "0" both fail while "5" passes.
            if (i < 1) b = false;
        }
        else
        {
            b = false;
        }

        return b;
    }

    /**
     * encoding settings check
     */
    private boolean checkEncoding()
    {
        // Requires both flat-file encodings to be in the java.encoding list and XML_ENCODING to be
        // in the mime.encoding list of boundary.properties; CLIENT passes at once.
        if (type == CLIENT) return true;
        boolean b = true;

        String flatInEnc = serviceProperties.getProperty("FLAT_FILE_INPUT_ENCODING");
        if (flatInEnc != null && !flatInEnc.equals(""))
        {
            if (!checkBoundaryProperties(flatInEnc, "java.encoding")) b = false;
        }
        else
        {
            b = false;
        }
        String flatOunEnc = serviceProperties.getProperty("FLAT_FILE_OUTPUT_ENCODING");
        if (flatOunEnc != null && !flatOunEnc.equals(""))
        {
            if (!checkBoundaryProperties(flatOunEnc, "java.encoding")) b = false;
        }
        else
        {
            b = false;
        }
        String xmlenc = serviceProperties.getProperty("XML_ENCODING");
        if (xmlenc != null && !xmlenc.equals(""))
        {
            if (!checkBoundaryProperties(xmlenc, "mime.encoding")) b = false;
        }
        else
        {
            b = false;
        }

        return b;
    }

    /**
     * log settings check
     */
    private boolean checkLog()
    {
        boolean b = true;

        // COUNTRY is required and must appear in the log.country list.
        String country = serviceProperties.getProperty("COUNTRY");
        if (country != null && !country.equals(""))
        {
            if (!checkBoundaryProperties(country, "log.country"))
            {
                if (type == CLIENT) return false;
                b = false;
            }
        }
        else
        {
            if (type == CLIENT) return false;
            b = false;
        }

        String logenc = serviceProperties.getProperty("ENCODING.OUT");
        // ENCODING.OUT may be absent; only a value that is set must be in the java.encoding list.
        if (logenc != null && !logenc.equals(""))
        {
            if (!checkBoundaryProperties(logenc, "java.encoding"))
            {
                if (type == CLIENT) return false;
                b = false;
            }
        }
        else
        {
            // not required
        }

        // LOG.PERIOD is required and must be in the log.period list.
        String period = serviceProperties.getProperty("LOG.PERIOD");
        if (period != null && !period.equals(""))
        {
            if (!checkBoundaryProperties(period, "log.period"))
            {
                if (type == CLIENT) return false;
                b = false;
            }
        }
        else
        {
            if (type == CLIENT) return false;
            b = false;
        }
        // File and console levels are each required and checked against the same log.level list.
        String fileLevel = serviceProperties.getProperty("LOG.FILE_LEVEL");
        if (fileLevel != null && !fileLevel.equals(""))
        {
            if (!checkBoundaryProperties(fileLevel, "log.level"))
            {
                if (type == CLIENT) return false;
                b = false;
            }
        }
        else
        {
            if (type == CLIENT) return false;
            b = false;
        }
        String consoleLevel = serviceProperties.getProperty("LOG.CONSOLE_LEVEL");
        if (consoleLevel != null && !consoleLevel.equals(""))
        {
            if (!checkBoundaryProperties(consoleLevel, "log.level"))
            {
                if (type == CLIENT) return false;
                b = false;
            }
        }
        else
        {
            if (type == CLIENT) return false;
            b = false;
        }

        String dateFormat = serviceProperties.getProperty("LOG.DATE_FORMAT");
        if (dateFormat != null && !dateFormat.equals(""))
        {
            try
            {
                // An invalid pattern makes the constructor throw IllegalArgumentException, while a
                // pattern such as "yyyyMMdd" passes.
                SimpleDateFormat format = new SimpleDateFormat(dateFormat);
                format.format(new Date());
            }
            catch (Exception e)
            {
                if (type == CLIENT) return false;
                b = false;
            }
        }
        else
        {
            if (type == CLIENT) return false;
            b = false;
        }
        // Read through getLineValue, so the raw text after "LOG.LOCATION=" in service.properties
        // is used, and an unreadable file gives null and fails.
        String location = ServiceProperties.getLineValue("LOG.LOCATION");
        if (location == null || location.equals(""))
        {
            if (type == CLIENT) return false;
            b = false;
        }

        return b;
    }

    /**
     * CM settings check
     */
    private boolean checkCM()
    {
        // For SERVER, the three CM directory keys only need to be non-empty; their paths are not
        // checked for existence.
        if (type == CLIENT) return true;

        boolean b = true;

        String exportDir = serviceProperties.getProperty("CM.ExportDirectory");
        if (exportDir == null || exportDir.equals(""))
        {
            b = false;
        }
        String importDir = serviceProperties.getProperty("CM.ImportDirectory");
        if (importDir == null || importDir.equals(""))
        {
            b = false;
        }
        String tempDir = serviceProperties.getProperty("CM.TempDirectory");
        if (tempDir == null || tempDir.equals(""))
        {
            b = false;
        }

        return b;
    }

    /**
     * store setting check
     */
    private boolean checkStore()
    {
        // Passes only when STORE is absent or empty, the reverse of the other presence checks.
        String store = serviceProperties.getProperty("STORE");
        if (store != null && !store.equals(""))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private boolean checkFileHome()
    {
        // Passes when FILE_HOME has a non-empty value.
        String store = serviceProperties.getProperty("FILE_HOME");
        if (store != null && !store.equals(""))
        {
            return true;
        }
        else
        {
        	return false;
        }
    }
    
    /**
     * utility method
     */

    private boolean checkBoolean(String s)
    {
        // Compares upper-cased text, so "True" and "FALSE" both pass.
        if (s.toUpperCase().equals("TRUE") || s.toUpperCase().equals("FALSE"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private boolean checkDirectory(String s)
    {
        // Returns true for any existing path, a file included, not only a directory.
        return (new File(s)).exists();
    }

    private boolean checkBoundaryProperties(String s, String type)
    {
        // Here type is the boundary.properties key, not the role field. The list is split on
        // commas, tokens are trimmed and compared ignoring case, so the list "UTF-8, ISO-8859-1"
        // accepts "utf-8". A missing key or file gives false.
        String list = ServiceProperties.getInstance("boundary.properties").getProperty(type);
        if (list == null) return false;
        StringTokenizer st = new StringTokenizer(list, ",");
        while (st.hasMoreTokens())
        {
            if (s.equalsIgnoreCase(st.nextToken().trim())) return true;
        }
        return false;
    }

    private void setErrorMessage(String message)
    {
        // The first message stands alone, and later ones follow after a newline.
        if (errorMessage == null)
            errorMessage = message;
        else
            errorMessage += "\n" + message;
    }

    public static void main(String[] args)
    {
        // Runs the SERVER checks and prints the joined messages between banner lines only on
        // failure.
        ServicePropertiesChecker checker = new ServicePropertiesChecker(SERVER);
        if (checker.check() == false)
        {
            System.out.println("");
            System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
            System.out.println("");
            System.out.println(checker.getErrorMessage());
            System.out.println("");
            System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
            System.out.println("");
        }
    }
}
