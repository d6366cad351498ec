/*
 * Builds JNDI initial contexts and looks objects up through them. lookup gets its context from
 * getInitialContext(), where the shared static didOc4jQueue chooses between the default
 * environment (0) and a remote one read from ServiceProperties (1). URLlookup instead builds a
 * context for a provider URL the caller passes in. Both lookup methods print any exception and
 * return null, so callers must test for null. The four-argument getInitialContext sets up the same
 * remote environment as getInitialContextURL, but from explicit arguments.
 */
package com.zero.zeta.common.ejb;

import com.zero.zeta.common.datasource.jndi.WASInformation;
import com.zero.zeta.common.util.properties.ServiceProperties;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class Naming {
    /**
     * Chooses the context source for getInitialContext(): 0 gives the default InitialContext and 1
     * the ServiceProperties remote settings. Any other value makes getInitialContext() return
     * null. It is public and static, so a change affects every later lookup in the JVM.
     */
    public static int didOc4jQueue = 0;
    /**
     * Method Desc. Bean Location Lookup Method
     * 
     * @param loc
     * @return Home interface Object(java.lang)
     */
    public static Object lookup(String loc) {
        Object obj = null;
        try {
            Context ctx = getInitialContext();
            
            // A null context from getInitialContext() makes this call throw a
            // NullPointerException. The catch below takes it, so obj stays null.
            obj = ctx.lookup(loc);
        } catch(NamingException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
    
    /**
     * Method Desc. Bean Location Lookup Method using URL
     * 
     * @param loc
     * @return Home interface Object(java.lang)
     */
    public static Object URLlookup(String loc, String url) {
        Object obj = null;
        try {
            Context ctx = getInitialContext(url);
            
            // getInitialContext(url) returns null when building the context fails. This call then
            // throws, the catch takes it, and null is returned.
            obj = ctx.lookup(loc);
        } catch(NamingException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
    
    /**
     * @return Dependently Initial Context
     * @throws Exception
     */
    public static Context getInitialContext() throws Exception {
        Context initialContext = null;
        if (didOc4jQueue == 0) {
            initialContext = getInitialContextLocal();
        }
        else if(didOc4jQueue == 1) {
            initialContext = getInitialContextURL();
        }
        
        return initialContext;

    }
    
    /**
     * @return Dependently of Remote from ServiceProperties
     * @throws Exception
     */
    public static Context getInitialContextURL() throws Exception {
        String url = ServiceProperties.getInstance().getProperty("SERVERURL");
        String context = ServiceProperties.getInstance().getProperty("CONTEXT");
        String user = ServiceProperties.getInstance().getProperty("SERVERUSERID");
        String password = ServiceProperties.getInstance().getProperty("SERVERPASSWORD");
        
        Properties p = new Properties();
        p.put(Context.INITIAL_CONTEXT_FACTORY, context);
        p.put(Context.PROVIDER_URL, url);
        // An empty user id counts as no user, so no principal or credentials are set. When a user
        // is given, a null password is sent as an empty string.
        if("".equals(user)) user = null;
        if(user != null) {
            p.put(Context.SECURITY_PRINCIPAL, user);
            if(password == null) password ="";
            p.put(Context.SECURITY_CREDENTIALS, password);
        }
        return new InitialContext(p);
    }
    
    /**
     * @return Dependently of Local
     * @throws Exception
     */
    public static Context getInitialContextLocal() throws Exception {
        return new InitialContext();
    }
    
    /**
     * @param url
     * @return Dependently of Remote
     * @throws Exception
     */
    public static Context getInitialContext(String url) throws Exception {
        // Any exception raised while building the environment or context is printed and swallowed,
        // so callers see null and not an exception.
        try {
            String context = ServiceProperties.getInstance().getProperty("CONTEXT");
            ServiceProperties.getInstance().getProperty("SERVERUSERID");
            ServiceProperties.getInstance().getProperty("SERVERPASSWORD");
            Hashtable env = new Hashtable();

            // Both branches set the same factory and provider URL. On JBoss the JNDI URL package
            // prefixes are added as well.
            if(!WASInformation.isJboss()) {
                env.put(Context.INITIAL_CONTEXT_FACTORY, context);
                env.put(Context.PROVIDER_URL, url);
            }
            else if(WASInformation.isJboss()) {
                env.put(Context.INITIAL_CONTEXT_FACTORY, context);
                env.put(Context.PROVIDER_URL, url);
                env.put(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
            }
            
            return new InitialContext(env);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * @param url
     * @param context
     * @param user
     * @param password
     * @return Context for Remoting
     * @throws Exception
     */
    public static Context getInitialContext(String url,String context,String user,String password) throws Exception {
        Properties p = new Properties();
        p.put(Context.INITIAL_CONTEXT_FACTORY, context);
        p.put(Context.PROVIDER_URL, url);
        // Same credential rule as getInitialContextURL: an empty user means none, and a null
        // password becomes empty when a user is set.
        if("".equals(user)) user = null;
        if(user != null) {
            p.put(Context.SECURITY_PRINCIPAL, user);
            if(password == null) password ="";
            p.put(Context.SECURITY_CREDENTIALS, password);
        }
        return new InitialContext(p);
    }
    
}
