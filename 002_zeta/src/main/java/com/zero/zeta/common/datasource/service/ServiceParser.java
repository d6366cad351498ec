/*
 * Turns XML configuration into runtime objects and resolves ${key} placeholders against
 * Properties. parseDataBaseDataSource reads the datasource element in three passes: databases
 * become initialized DataBase objects keyed by name, caches are created in the CacheFactory
 * singleton and optionally filled by a query on one of those databases, and context-caches store a
 * JNDI InitialContext. Databases must come first, because cache loading looks its database up in
 * the map being built. Both parseQuery overloads turn service/query elements into QueryInfo
 * objects keyed by name and differ in how they report failures.
 */
package com.zero.zeta.common.datasource.service;

import com.zero.zeta.common.cache.CacheException;
import com.zero.zeta.common.cache.CacheFactory;
import com.zero.zeta.common.datasource.database.ConnectionPoolDataBaseImpl;
import com.zero.zeta.common.datasource.database.DataBase;
import com.zero.zeta.common.datasource.database.QueryInfo;
import com.zero.zeta.common.datasource.database.exception.DataSourceException;
import com.zero.zeta.common.util.Util;
import com.zero.zeta.common.util.properties.Properties;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Logger;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Service XML 파싱 담당
 * 
 * 
 */
public class ServiceParser {
	private static Logger logger = Logger.getLogger(ServiceParser.class);

	public static final String PARAMETER_FRONT = "${";

	public static final String PARAMETER_REAR = "}";

	private ServiceParser() {

	}

	/**
	 * Returns a map from each database name to its DataBase. Any exception that escapes the inner
	 * catches, such as a missing element or a non-numeric number, is wrapped in
	 * DataSourceException.
	 */
	public static Map parseDataBaseDataSource(String propertiesPath) throws DataSourceException {
		HashMap dsHash = new HashMap();

		SAXBuilder saxb = new SAXBuilder();
		// Turning off both external entity features stops the parser from resolving entities that
		// point to outside resources.
		saxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			Document XMLDoc = saxb.build(new File(propertiesPath));
			Element rootEle = XMLDoc.getRootElement();
			Element dsEle = rootEle.getChild("datasource");

			// Database Configuration
			Iterator dataBaseIter = (dsEle.getChildren("database")).iterator();
			DataBase dbi;
			Connection c;

			while (dataBaseIter.hasNext()) {
				Element database = (Element) dataBaseIter.next();
				dbi = new ConnectionPoolDataBaseImpl();

				dbi.setDSName(database.getAttributeValue("name"));
				dbi.setDbms(database.getAttributeValue("dbms"));
				dbi.setDriver(database.getChildText("driver"));
				dbi.setConnectionString(database.getChildText("connection-string"));
				dbi.setUserID(database.getChildText("userid"));
				dbi.setUserPW(database.getChildText("userpw"));
				// connectionLimit must parse as an int; a missing or non-numeric value ends the
				// whole parse, not just this database.
				dbi.setConnectionLimit(Integer.parseInt(database.getChildText("connectionLimit")));
				// Compared without regard to case, so "true" or "True" turns auto-commit on and
				// any other text turns it off. A missing autoCommit element makes getChildText
				// return null, and the call throws.
				dbi.setAutoCommit("TRUE".equals(database.getChildText("autoCommit").toUpperCase()));

				try {
					dbi.init();
				} catch (ClassNotFoundException e1) {
					logger.info(" Driver [" + dbi.getDriver() + "] Not Found");
					// A database whose driver class cannot be loaded is left out of the map. A
					// cache that names it later gets null at the lookup below, and its load fails.
					continue;
				}

				// The connection is taken and handed straight back only to prove the settings
				// work; a failure is logged and the database is still registered.
				if ("TRUE".equals(database.getAttributeValue("loadOnStartup").toUpperCase())) {
					try {
						logger.debug(" Try Connection With Startup ");
						c = dbi.getConnection();
						dbi.freeConnection(c);
						logger.info(" DataSource [" + dbi.getDSName() + "] Connection Success.");
					} catch (Exception e) {
						logger.debug(" Connection Error ", e);
						e.printStackTrace();
					}
				}

				dsHash.put(dbi.getDSName(), dbi);
			}

			// Caches are read after every database is in dsHash, so the lookup by database name
			// can find it.
			Iterator cacheIter = (dsEle.getChildren("cache")).iterator();
			CacheFactory cacheFactory = CacheFactory.getInstance();
			while (cacheIter.hasNext()) {
				Element cache = (Element) cacheIter.next();
				String cacheName = cache.getAttributeValue("name");
				String dataBase = cache.getChildText("database");
				String query = cache.getChildText("query");
				int cacheSize = Integer.parseInt(cache.getChildText("cacheSize"));
				try {
					cacheFactory.createCache(cacheName, cacheSize);
				} catch (CacheException e1) {
					e1.printStackTrace();
				}
				if ("TRUE".equals(cache.getAttributeValue("loadOnStartup").toUpperCase())) {
					try {
						logger.debug(" Cache [" + cacheName + "] Loading...");
						// An unknown database name gives null here, and the exception that follows
						// is caught below, leaving the cache empty.
						dbi = (DataBase) dsHash.get(dataBase);
						Connection conn = dbi.getConnection();
						int cnt = 0;
						Statement stmt = conn.createStatement();
						stmt.setFetchSize(cacheSize);
						// The query must return columns named KEY and VALUE. Each row becomes one
						// string pair in the cache, and cnt counts the rows for the log.
						ResultSet rs = stmt.executeQuery(query);
						while (rs.next()) {
							cacheFactory.put(cacheName, rs.getString("KEY"), rs.getString("VALUE"));
							cnt++;
						}
						dbi.freeConnection(conn);
						logger.info(" Cache [" + cacheName + "] Loading Complete Total [" + cnt + "] EA");
					} catch (Exception e) {
						logger.debug(" Connection Error ", e);
						e.printStackTrace();
					}
				}
			}

			// Context Cache Configuration
			Iterator ccacheIter = (dsEle.getChildren("context-cache")).iterator();
			while (ccacheIter.hasNext()) {
				Element cache = (Element) ccacheIter.next();
				String name = cache.getAttributeValue("name");
				String initialContextFactory = cache.getAttributeValue("initialContextFactory");
				String providerUrl = cache.getAttributeValue("providerUrl");
				String connectionFactory = cache.getAttributeValue("connectionFactory");

				String cacheName = "InitialContext";

				// A context-cache whose name already exists in the factory is skipped, so the
				// first entry with a given name wins.
				if (!cacheFactory.isExistCache(name)) {
					try {
						cacheFactory.createCache(name);
						Hashtable prop = new Hashtable();
						prop.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
						prop.put(Context.PROVIDER_URL, providerUrl);

						// The context is cached under the fixed key before the JMS check, so it
						// stays cached even if the lookup or connection below fails.
						InitialContext ctx = new InitialContext(prop);
						cacheFactory.put(name, cacheName, ctx);

						ConnectionFactory qConnectionFactory = (ConnectionFactory) ctx.lookup(connectionFactory);
						javax.jms.Connection qConnection = qConnectionFactory.createConnection();
						// A non-transacted connection and session are opened and closed at once,
						// only to check that the named connection factory can be reached.
						Session qSession = qConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);

						qSession.close();
						qConnection.close();

						logger.info(" Context-Cache [" + name + "=" + initialContextFactory + ":" + providerUrl + "] Loading Complete.");

					} catch (CacheException e) {
						e.printStackTrace();
					} catch (NamingException e) {
						e.printStackTrace();
					} catch (JMSException e) {
						e.printStackTrace();
					}

				}
			}

			return dsHash;
		} catch (JDOMException e) {
			throw new DataSourceException(e);
		} catch (Exception e) {
			throw new DataSourceException(e);
		}
	}

	/**
	 * Takes a file path String or an InputStream and returns query name to QueryInfo, or null when
	 * the root has no service child. Any other argument type throws DataSourceException, which the
	 * catch-all at the end wraps in a second one.
	 */
	public static HashMap parseQuery(Object obj) throws DataSourceException {
		HashMap queryHash = new HashMap();

		SAXBuilder saxb = new SAXBuilder();
		saxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			Document XMLDoc = null;
			if (obj instanceof java.lang.String) {
				String propertiesPath = (String) obj;
				XMLDoc = saxb.build(new File(propertiesPath));
			} else if (obj instanceof InputStream) {
				InputStream propertiesPath = (InputStream) obj;
				XMLDoc = saxb.build(propertiesPath);
			} else {
				throw new DataSourceException("Not Supported Type");
			}
			Element rootEle = XMLDoc.getRootElement();
			Element serviceEle = rootEle.getChild("service");

			if (serviceEle == null) {
				return null;
			}

			Iterator queryIter = (serviceEle.getChildren("query")).iterator();

			int cnt = 0;
			String type = "";
			String value = "";

			while (queryIter.hasNext()) {
				Element query = (Element) queryIter.next();

				QueryInfo qi = new QueryInfo();
				qi.setConnection(query.getAttributeValue("connection"));
				qi.setName(query.getAttributeValue("name"));
				qi.setQuery(query.getChildText("query-string"));

				String resultObjectClassName = query.getAttributeValue("resultObject");
				String parameterObjectClassName = query.getAttributeValue("parameterObject");

				try {

					if (resultObjectClassName != null) {
						// Both classes load through the thread's context class loader in one try,
						// so an unknown result class is printed and also skips the parameter
						// class; the QueryInfo is still kept.
						Class resultClass = (Thread.currentThread().getContextClassLoader()).loadClass(resultObjectClassName);
						qi.setResultObjectClass(resultClass);
						if (logger.isDebugEnabled()) {
							logger.debug("Result class : " + resultClass.getName());
						}
					}
					if (parameterObjectClassName != null) {
						Class parameterClass = (Thread.currentThread().getContextClassLoader()).loadClass(parameterObjectClassName);
						qi.setParameterObjectClass(parameterClass);
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

				Iterator paramIter = query.getChildren("param").iterator();

				Element param = null;
				while (paramIter.hasNext()) {
					param = (Element) paramIter.next();

					// seq must be an integer; it is passed to setParameter together with the raw
					// type and value strings.
					cnt = Integer.parseInt(param.getAttributeValue("seq"));
					type = param.getAttributeValue("type");
					value = param.getAttributeValue("value");
					qi.setParameter(cnt, type, value);
				}

				qi.showMe();
				// Keyed by the name attribute, so a later query with the same name replaces the
				// earlier one.
				queryHash.put(query.getAttributeValue("name"), qi);
			}
			return queryHash;
		} catch (JDOMException e) {
			throw new DataSourceException(e);
		} catch (Exception e) {
			throw new DataSourceException(e);
		}
	}

	/**
	 * Java picks this overload when the argument's static type is InputStream. Errors are printed
	 * instead of thrown, so the caller gets whatever queries were added before the failure.
	 */
	public static HashMap parseQuery(InputStream propertiesPath) {
		HashMap queryHash = new HashMap();

		SAXBuilder saxb = new SAXBuilder();
		saxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try {
			Document XMLDoc = saxb.build(propertiesPath);
			Element rootEle = XMLDoc.getRootElement();
			Element serviceEle = rootEle.getChild("service");

			if (serviceEle == null) {
				return null;
			}

			Iterator queryIter = (serviceEle.getChildren("query")).iterator();

			int cnt = 0;
			String type = "";
			String value = "";

			while (queryIter.hasNext()) {
				Element query = (Element) queryIter.next();

				QueryInfo qi = new QueryInfo();
				qi.setConnection(query.getAttributeValue("connection"));
				qi.setName(query.getAttributeValue("name"));
				qi.setQuery(query.getChildText("query-string"));
				String resultObjectClassName = query.getAttributeValue("resultObject");
				String parameterObjectClassName = query.getAttributeValue("parameterObject");

				try {

					if (resultObjectClassName != null) {
						Class resultClass = (Thread.currentThread().getContextClassLoader()).loadClass(resultObjectClassName);
						qi.setResultObjectClass(resultClass);
						if (logger.isDebugEnabled()) {
							logger.debug("Result class : " + resultClass.getName());
						}
					}
					if (parameterObjectClassName != null) {
						Class parameterClass = (Thread.currentThread().getContextClassLoader()).loadClass(parameterObjectClassName);
						qi.setParameterObjectClass(parameterClass);
					}
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

				Iterator paramIter = query.getChildren("param").iterator();

				Element param = null;
				while (paramIter.hasNext()) {
					param = (Element) paramIter.next();

					cnt = Integer.parseInt(param.getAttributeValue("seq"));
					type = param.getAttributeValue("type");
					value = param.getAttributeValue("value");
					qi.setParameter(cnt, type, value);
				}

				qi.showMe();
				queryHash.put(query.getAttributeValue("name"), qi);
			}
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return queryHash;
	}

	/**
	 * Maps each output child's seq to its name attribute. A placeholder seq is resolved first:
	 * seq="${col}" uses the key prop.getProperty("col"), while seq="5" uses "5".
	 */
	public static Map parseOutputFromElement(Element element, Properties prop) {
		Map result = new HashMap();

		Iterator outputIter = (element.getChildren("output")).iterator();
		Element output = null;
		String keyStr = "";
		String resultStr = "";
		while (outputIter.hasNext()) {
			output = (Element) outputIter.next();
			keyStr = "";
			resultStr = "";
			// Only the presence of ${ is checked. Every ${ and } is then stripped, and what
			// remains is the property key. A missing seq attribute throws here.
			if (output.getAttributeValue("seq").indexOf(ServiceParser.PARAMETER_FRONT) > -1) {
				keyStr = Util.replaceAll(output.getAttributeValue("seq"), ServiceParser.PARAMETER_FRONT, "");
				keyStr = Util.replaceAll(keyStr, ServiceParser.PARAMETER_REAR, "");
				resultStr = prop.getProperty(keyStr);
			} else {
				resultStr = output.getAttributeValue("seq");
			}
			result.put(resultStr, output.getAttributeValue("name"));
		}
		return result;
	}

	/**
	 * Replaces each ${key} in target with prop.getProperty(key). A null or empty target gives "".
	 * For "a${x}b${y}" with x=1 and y=2, rearString starts as "${x}b${y}"; the first pass yields
	 * "a1b${y}" and leaves rearString as "b${y}", and the second pass yields "a1b2".
	 */
	public static String parseValueFromProperties(String target, Properties prop) {
		if ("".equals(target) || target == null) {
			return "";
		}
		String paramTemp = "";
		String rearString = "";
		String resultStr = "";
		String keyStr = "";
		if (target.indexOf(ServiceParser.PARAMETER_FRONT) > -1) {
			if (target.indexOf(ServiceParser.PARAMETER_REAR) > -1) {
				rearString = target.substring(target.indexOf(PARAMETER_FRONT));
				int cnt = 0;
				while (rearString.indexOf(ServiceParser.PARAMETER_FRONT) > -1 && rearString.indexOf(ServiceParser.PARAMETER_REAR) > -1) {
					cnt = rearString.indexOf(ServiceParser.PARAMETER_FRONT);
					paramTemp = rearString.substring(rearString.indexOf(ServiceParser.PARAMETER_FRONT), rearString.indexOf(ServiceParser.PARAMETER_REAR) + 1);
					keyStr = Util.replaceAll(paramTemp, ServiceParser.PARAMETER_FRONT, "");
					keyStr = Util.replaceAll(keyStr, ServiceParser.PARAMETER_REAR, "");
					resultStr = prop.getProperty(keyStr);
					// The substitution is made in target while scanning continues in rearString,
					// so a value that itself contains ${...} is not expanded again.
					target = Util.replaceAll(target, paramTemp, resultStr);
					// cnt is where the placeholder starts in rearString, so cnt plus its length is
					// where the next search begins.
					rearString = rearString.substring(cnt + paramTemp.length());
				}
			}
		}
		return target;
	}
}
