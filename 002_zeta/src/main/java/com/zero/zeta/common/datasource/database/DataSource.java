/*
 * Holds, as one shared instance, the data source definitions and the named queries of the program.
 * init loads the data source file once, and only after that has succeeded does it merge query
 * files, the entries of query directories and XML entries inside classpath jars into one query
 * map, where later entries replace earlier ones of the same name. Callers then look up a DataBase
 * pool by name to get or free connections, or build a DataBaseManager or QueryStatement over the
 * shared query map.
 */
package com.zero.zeta.common.datasource.database;

import com.zero.zeta.common.datasource.database.exception.DataSourceException;
import com.zero.zeta.common.datasource.service.ServiceParser;
import com.zero.zeta.common.util.Directory;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.log4j.Logger;

public class DataSource {

	public final String DATASOURCE = "dataSource.xml";

	public final String QUERYLIST = "query.xml";

	/**
	 * Created when the class loads, so getInstance needs no lazy setup.
	 */
	private static final DataSource instance = new DataSource();

	/**
	 * Filled by loadDataSource and null until a data source file has been loaded, so
	 * containsDataSource and getDataBaseInfo need a successful init first.
	 */
	private Map dsMap = null;

	private Map queryMap = null;

	/**
	 * Holds only the result of the latest parse; its entries are copied into queryMap.
	 */
	private Map queryMapTemp = null;

	/**
	 * Set once a data source file has loaded; later init calls skip reloading it but can still add
	 * queries.
	 */
	private boolean isInit = false;

	private Logger logger = Logger.getLogger(DataSource.class);

	private DataSource() {
		queryMap = new HashMap();
	}

	/**
	 * Scans every jar holding resourcePath and returns the names of entries containing arg that
	 * end in XML and do not contain DATASOURCE, both checked in upper case. With arg "sql",
	 * "sql/user.xml" is kept and "sql/dataSource.xml" is not. Resources outside jars are skipped,
	 * and an IO error returns what was found so far.
	 */
	public List<String> getResources(String resourcePath,String arg){
		List<String> targetFilePath = new ArrayList<String>();
		
		try {
			Enumeration<URL> xmlResources = Thread.currentThread().getContextClassLoader().getResources(resourcePath);

			while (xmlResources.hasMoreElements()) {
				URL res = xmlResources.nextElement();
				if (res.getProtocol().equalsIgnoreCase("jar")) {

					JarURLConnection conn = (JarURLConnection) res.openConnection();
					JarFile jar = conn.getJarFile();

					// collects the XML entries of the jar whose name contains arg,
					// except dataSource files
					Enumeration<JarEntry> jars = jar.entries();
					while (jars.hasMoreElements()) {

						JarEntry e = jars.nextElement();

						if (e.getName().indexOf(arg) > -1) {

							if (e.getName().toUpperCase().indexOf("DATASOURCE") <= -1) {
								if (e.getName().toUpperCase().endsWith("XML")) {
									targetFilePath.add(e.getName());
								}
							}
						}

					}

				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return targetFilePath;
	}

	/**
	 * Rejects the data source file and .svn entries when reading a query directory, comparing
	 * names without regard to case.
	 */
	private boolean isValidFile(File file) {
		String name = file.getName();

		boolean result = true;
		if (DATASOURCE.equalsIgnoreCase(name)) {
			result = false;
		} else if (".svn".equalsIgnoreCase(name)) {
			result = false;
		}
		return result;
	}

	public void init() throws DataSourceException {

		// dataSource.xml has db connection information
		String dsFilePath = Directory.SYSTEM_CONFIG_DIRECTORY + File.separator + DATASOURCE;

		// query.xml has sql query statements
		String serviceFilePath = Directory.SYSTEM_CONFIG_DIRECTORY + File.separator + QUERYLIST;

		init(dsFilePath, serviceFilePath);
	}

	public void init(String dsFilePath) throws DataSourceException {
		init(dsFilePath, null, null, null);
	}

	public void init(String dsFilePath, String resource, String arg) throws DataSourceException {
		init(dsFilePath, null, resource, arg);
	}

	/**
	 * The one path may name either a single query file or a directory of query files.
	 */
	public void init(String dsFilePath, String serviceFilePath) throws DataSourceException {
		ArrayList<String> serviceFilePathList = new ArrayList<String>();
		serviceFilePathList.add(serviceFilePath);
		init(dsFilePath, serviceFilePathList, null, null);
	}

	public void init(String dsFilePath, ArrayList<String> serviceFilePathList) throws DataSourceException {
		init(dsFilePath, serviceFilePathList, null, null);
	}

	private void init(String dataSourcePath, ArrayList<String> serviceFilePathList, String resource, String arg) throws DataSourceException {

		// The data source file is read only if it exists; a missing file leaves isInit false.
		if (dataSourcePath != null) {
			if (isInit == false) {
				File dsFile = new File(dataSourcePath);
				if (dsFile.exists()) {
					loadDataSource(dsFile.getAbsolutePath());
					isInit = true;
					logger.info(" DataBase DataSource [" + dsFile.getAbsolutePath() + "] Loaded.");
				}
			}
		}

		// No queries are loaded unless a data source file has been loaded, by this call or an
		// earlier one.
		if (isInit == false)
			return;

		if (serviceFilePathList != null) {
			for (int cnt = 0; cnt < serviceFilePathList.size(); cnt++) {
				File serviceFile = new File(serviceFilePathList.get(cnt).toString());
				if (serviceFile.exists()) {
					if (serviceFile.isFile()) {
						loadQuery(serviceFile.getAbsolutePath());
						logger.info(" Query Service [" + serviceFile.getAbsolutePath() + "] Loaded.");

					} else if (serviceFile.isDirectory()) {
						// Reads the directory's direct entries, skipping those isValidFile
						// rejects.
						File[] serviceFiles = serviceFile.listFiles();
						int fileCnt = serviceFiles.length;
						File file = null;
						for (int idx = 0; idx < fileCnt; idx++) {
							file = serviceFiles[idx];

							if(isValidFile(file)){
								loadQuery(file.getAbsolutePath());
								logger.info(" Query Service [" + file.getAbsolutePath() + "] Load from File.");
							}
						}
					}
				}
			}
		}
		
		if(resource!=null && arg!=null){
			// load xml resources from Jar
			List<String> xmlResources = getResources(resource,arg);
			for(int i=0 ; i< xmlResources.size();i++){
				String resourcePath = xmlResources.get(i);
				// Each entry is opened by name through the context class loader, the same loader
				// getResources scanned.
				loadQuery(Thread.currentThread().getContextClassLoader().getResourceAsStream(resourcePath));
				logger.info(" Query Service  ["+resourcePath+"] Load from Resource.");
			}
		}
	}

	public static DataSource getInstance() {
		synchronized (DataSource.class) {
			return instance;
		}
	}

	public boolean containsQuery(String queryName) {
		return queryMap.containsKey(queryName);
	}

	public boolean containsDataSource(String dsName) {
		return dsMap.containsKey(dsName);
	}

	public QueryStatement createQueryStatement(String queryName) throws DataSourceException {
		if (queryMap.containsKey(queryName)) {
			try {
				// Builds the statement over a connection from the pool whose name comes from the
				// query's own getConnection value.
				return new QueryStatement(getQuery(queryName), getConnection(getQuery(queryName).getConnection()));
			} catch (SQLException e) {
				throw new DataSourceException(e);
			}
		} else {
			throw new DataSourceException(" Query Service [" + queryName + "] not exist.");
		}
	}

	public DataBaseManager createDataBaseManager(String dsName) throws DataSourceException {
		if (dsMap.containsKey(dsName)) {
			// Every manager gets the same queryMap, so queries loaded later are visible to
			// managers already created.
			return new DataBaseManager(getDataBaseInfo(dsName), this.queryMap);
		} else {
			throw new DataSourceException(" DataSource [" + dsName + "] not exist.");
		}

	}

	public QueryInfo getQuery(String queryName) {
		return (QueryInfo) queryMap.get(queryName);
	}

	public boolean execute(String dsName, String query) throws SQLException {
		boolean result = false;
		Connection conn = null;
		Statement stmt = null;

		try {
			conn = getConnection(dsName);
			stmt = conn.createStatement();

			result = stmt.execute(query);
		} finally {
			if (conn != null) {
				conn.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		}
		return result;
	}

	public void loadDataSource(String propertiesPath) throws DataSourceException {
		dsMap = ServiceParser.parseDataBaseDataSource(propertiesPath);
	}

	/**
	 * Merges parsed queries into queryMap, skipping null keys and null values; an existing name is
	 * overwritten, so the last file loaded wins.
	 */
	public void loadQuery(Object propertiesResource) throws DataSourceException {
		queryMapTemp = ServiceParser.parseQuery(propertiesResource);

		if (queryMapTemp == null)
			return;

		Set<String> keySet = queryMapTemp.keySet();

		Iterator<String> iterator = keySet.iterator();

		String key = "";
		while (iterator.hasNext()) {

			key = iterator.next();

			if (key == null)
				continue;

			QueryInfo value = (QueryInfo) queryMapTemp.get(key);

			if (value == null)
				continue;

			queryMap.put(key, value);
		}

	}

	public DataBase getDataBaseInfo(String dsname) {
		return (DataBase) dsMap.get(dsname);
	}

	public static Connection getConnection(String dsname) throws SQLException {
		Logger logger = Logger.getLogger(DataSource.class);
		DataBase dbi = getInstance().getDataBaseInfo(dsname);

		// Returns null rather than throwing when no data source has that name.
		if (dbi == null)
			return null;

		logger.debug("Connection " + dbi.getDSName() + " loading...");

		return dbi.getConnection();
	}

	public static void closeConnection(String dsname, Connection conn) throws SQLException {
		// Connections of a known data source go back to its pool; any other connection is closed
		// outright.
		if (getInstance().containsDataSource(dsname)) {
			DataBase dbi = getInstance().getDataBaseInfo(dsname);
			dbi.freeConnection(conn);
		} else {
			if (conn != null) {
				conn.close();
				conn = null;
			}
		}
	}

	/**
	 * 드라이버 클래스와 접속 정보로 직접 Connection을 생성한다.
	 */
	public static Connection getConnectionByDriver(String className, String dbUrl, String dbUser, String dbPasswd) throws ClassNotFoundException, SQLException {
		Connection con = null;
		// Bypasses the pools, so the caller owns the returned connection and must close it.
		Class.forName(className);
		con = DriverManager.getConnection(dbUrl, dbUser, dbPasswd);
		return con;
	}

}
