package com.zero.zeta.common.cache;

import com.zero.zeta.common.datasource.database.exception.DataSourceException;
import com.zero.zeta.common.util.Directory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Singleton holding data source settings. It is built when the class loads, so the config file is
 * read once at that point.
 */
public class CacheDataSource {
	public final String DATASOURCE = "dataSource.xml";
	/**
	 * dataSource 
	 */
	private Map         configList = new HashMap();
	/**
	 * Instance 
	 */
	private static CacheDataSource instance = new CacheDataSource();
	/**
	 * Logging Output 
	 */
	private Logger logger = Logger.getLogger(CacheDataSource.class);
	/**
	 * initialized 
	 */
	private boolean isInit = false;	
	
	/**
	 * Loads the data source file from the system config directory.
	 */
	private CacheDataSource()
	{
		String filePath = Directory.SYSTEM_CONFIG_DIRECTORY + File.separator + DATASOURCE; 
		// If this load fails or the file is missing, isInit stays false and a later init call can
		// try again.
		init(filePath);		
	}	
	
	/**
	 * Returns the shared instance.
	 * @return CacheDataSource
	 */	
	public static CacheDataSource getInstance()
	{
		synchronized(CacheDataSource.class)
		{
			return instance;
		}
	}
	
    /** 
     * Loads the data source once, if the file exists.
     * @param filePath dataSource file path
     */
	public void init(String filePath)
	{
		// isInit becomes true only after loadDataSource returns without an exception. Once set,
		// later calls with another path do nothing.
		if(isInit) return;
		
		File dsFile = new File(filePath);
		if(dsFile.exists())
		{
			logger.info(" Cache DataSource [" + dsFile.getAbsolutePath() + "] Exist.");
			
			try
			{
				loadDataSource(dsFile.getAbsolutePath());
				isInit = true;
			}
			catch(DataSourceException e)
			{
				e.printStackTrace();
			}
		}
		else
			logger.info(" Cache DataSource NOT Exist.");
	}
	
	public void loadDataSource(String propertiesPath) throws DataSourceException
	{
		
	}
}
