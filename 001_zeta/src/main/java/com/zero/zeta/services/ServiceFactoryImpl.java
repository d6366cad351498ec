/*
 * Loads service definitions from a directory tree into one shared, name-keyed table and answers
 * lookups from it. loadServices starts at the configured service directory. loadServiceFile walks
 * each directory, picks a parser class from that directory's properties file, parses every XML
 * file with it, registers the results through setService, and then recurses into subdirectories.
 * Each entry is stored as name, type and service, and the getters read those fields back by
 * position. The single instance is created eagerly, so every caller shares the same repository.
 */
package com.zero.zeta.services;

import com.zero.zeta.common.data.ThreeFieldTable;
import com.zero.zeta.common.util.Directory;
import com.zero.zeta.common.util.Util;
import com.zero.zeta.common.util.properties.Properties;
import com.zero.zeta.plugin.service.constant.ServiceType;
import com.zero.zeta.services.exception.ServiceParserException;
import com.zero.zeta.services.information.Service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 고유한 Service Name을 Key로 하기 때문에 중복 Service Name을 허용하지 않는다.
 */
public class ServiceFactoryImpl implements ServiceFactory {

    private Logger logger = Logger.getLogger(ServiceFactoryImpl.class);

    private static ServiceFactoryImpl instance = new ServiceFactoryImpl();

    /**
     * 구현체는 각각의 RootService를 관리하게된다.
     */
    private ThreeFieldTable serviceRepository = new ThreeFieldTable();

    private ServiceFactoryImpl() {
        super();
    }

    /**
     * Returns the eagerly created instance; the private constructor leaves this as the only way to
     * reach the repository.
     */
    public static ServiceFactoryImpl getInstance() {
        synchronized (ServiceFactoryImpl.class) {
            return instance;
        }
    }

    public Service getService(String serviceName) {
        // The row holds name, type and service in the order setService puts them, so index 2 is
        // the service.
        Object[] data = serviceRepository.getFirstFieldIs(serviceName);

        return (Service) data[2];
    }

    public boolean isExistService(String serviceName) {
        return serviceRepository.firstFieldContain(serviceName);
    }

    public void loadServices() {
        loadServiceFile(Directory.SERVICE_DIRECTORY);
    }

    /**
     * Service Directory에 있는 File을 Load하여 Properties File을 찾아 지정 하여준다. Properties File은 Directory별로
     * 하나여야 하며, 각각의 Sub Directory마다 다른 로더를 지정할 수 있다.
     * 
     */
    public void loadServiceFile(String filePath) {
        File serviceDir = new File(filePath);

        logger.info("+----------------------------------------------------------------------------------------+");
        logger.info(" Load Service From [" + filePath + "] ");

        // A missing directory is only logged, so nothing is loaded and no error reaches the
        // caller.
        if (serviceDir.exists()) {
            loadServiceFile(serviceDir, 0);
        }
        else {
            logger.info(" [" + filePath + "] Not Exist.");
        }

        logger.info("+----------------------------------------------------------------------------------------+");
    }

    /**
     * Only directories are processed, and a plain file passed here is ignored. dept is used only
     * for log indentation and grows by 5 for each nested directory.
     */
    public void loadServiceFile(File serviceFile, int dept) {
        ServiceParser parser = null;
        String propertiesFileName = ".properties";
        // Each call starts with a fresh Properties, so a subdirectory does not inherit its
        // parent's parser choice and falls back to the default unless it has its own properties
        // file.
        Properties serviceProp = new Properties();

        boolean isPropertiesLoaded = false;

        if (serviceFile.isDirectory()) {
            // Directory
            File[] serviceFileList = serviceFile.listFiles();
            logger.info(Util.pattenString(" ", dept) + " + [" + serviceFile.getAbsolutePath() + "] has " + serviceFileList.length + "EA Files");

            for (int i = 0; i < serviceFileList.length; i++) {
                // Any file whose name contains .properties, such as service.properties, is loaded
                // into the same Properties object.
                if (serviceFileList[i].getName().indexOf(propertiesFileName) > -1) {
                    try {
                        serviceProp.load(new FileInputStream(serviceFileList[i]));
                        isPropertiesLoaded = true;
                    } catch (FileNotFoundException e) {
                        logger.info(Util.pattenString(" ", dept) + " + [" + serviceFile.getAbsolutePath()
                                + "] Property File Not Found ");
                    } catch (IOException e) {
                        logger.info(Util.pattenString(" ", dept) + " + [" + serviceFile.getAbsolutePath()
                                + "] Property IO Error ");
                    }
                }
            }

            if (!isPropertiesLoaded) {
                // properties 파일이 없을 경우, STAND_ALONE 형식으로 지정
                serviceProp.setProperty("SERVICE_PARSER", "com.zero.zeta.services.parser.StandAloneParser");
            }

            logger.debug(Util.pattenString(" ", dept) + " + service.properties -> " + isPropertiesLoaded);
            logger.debug(Util.pattenString(" ", dept) + "    - Service Parser = "
                    + serviceProp.getProperty("SERVICE_PARSER").toString());

            // Properties를 통해 Parser를 생성한다.
            try {
                // The parser is created reflectively, so the named class must implement
                // ServiceParser and have an accessible no-argument constructor.
                Class propertiesClass = Class.forName(serviceProp.getProperty("SERVICE_PARSER").toString());
                parser = (ServiceParser) propertiesClass.newInstance();
                logger.debug(Util.pattenString(" ", dept) + "     -> Service Parser Load Complete.");
            } catch (ClassNotFoundException e) {
                logger.info(Util.pattenString(" ", dept) + "     -> "
                        + serviceProp.getProperty("SERVICE_PARSER").toString() + " Class Not Found.");
                // Returning here skips this directory's files and all of its subdirectories,
                // because the recursion below is never reached.
                return;
            } catch (InstantiationException e) {
                logger.info(Util.pattenString(" ", dept) + "     -> "
                        + serviceProp.getProperty("SERVICE_PARSER").toString() + " Instantiation Exception.");
                return;
            } catch (IllegalAccessException e) {
                logger.info(Util.pattenString(" ", dept) + "     -> "
                        + serviceProp.getProperty("SERVICE_PARSER").toString() + " Illegal Access Exception.");
                return;
            }

            // Properties를 통해 Parser를 생성한다. END

            for (int i = 0; i < serviceFileList.length; i++) {
                if (serviceFileList[i].isDirectory()) {
                    loadServiceFile(serviceFileList[i], dept + 5);
                } else {
                    // Only a file named exactly .properties is excluded here. A file like
                    // service.properties reaches the XML check below and is logged as not XML.
                    if (!serviceFileList[i].getName().equalsIgnoreCase(propertiesFileName)) {
                        Service[] parsedObject = null;

                        // XML 파일이 아닐경우, Skip처리
                        boolean isXML = serviceFileList[i].getAbsolutePath().toUpperCase().endsWith(".XML");

                        if (!isXML) {
                            logger.info(Util.pattenString(" ", dept + 10) + " - [" + serviceFileList[i].getAbsolutePath()
                                    + "] is not XML ");
                        } else {
                            try {
                                // One file may define several services, and each is registered
                                // under its own name.
                                parsedObject = parser.loadService(serviceFileList[i]);

                                for (int x = 0; x < parsedObject.length; x++) {
                                    setService(parsedObject[x].getServiceName(), parsedObject[x].getServiceType(), parsedObject[x]);
                                    logger.info(Util.pattenString(" ", dept + 5) + " - [" + parsedObject[x].getServiceName()
                                            + "] engaged.");
                                }
                            } catch (ServiceParserException e) {
                                // A parsing error only logs the file, and the loop moves on to the
                                // next file.
                                logger.info(Util.pattenString(" ", dept + 5) + "     -> "
                                        + serviceFileList[i].getAbsolutePath() + " Parsing Error.");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removing an existing entry first lets a later definition replace an earlier one with the
     * same name. For example, if two XML files both define order, the one File.listFiles returns
     * last wins, and that order is not guaranteed.
     */
    public void setService(String serviceName, ServiceType serviceType, Service service) {

        // 등록된 대상을 삭제 하고 다시 등록
        if (serviceRepository.firstFieldContain(serviceName)) {
            serviceRepository.removeFirstFieldIs(serviceName);
        }

        serviceRepository.put(serviceName, serviceType, service);
    }

    public ServiceType getServiceType(String serviceName) {
        Object[] data = serviceRepository.getFirstFieldIs(serviceName);

        // Index 1 of the row is the type, matching the put order in setService.
        return (ServiceType) data[1];
    }

    public Iterator getServiceIterator(ServiceType serviceType) {
        // Keeps every stored service whose type equals the requested one. The returned iterator
        // runs over a new list, so later registrations do not change it.
        Iterator serviceIter = serviceRepository.getThirdValueIterator();
        List serviceList = new ArrayList();

        Service currentService = null;

        while (serviceIter.hasNext()) {
            currentService = (Service) serviceIter.next();
            if (currentService.getServiceType().equals(serviceType)) {
                serviceList.add(currentService);
            }
        }

        return serviceList.iterator();
    }

}
