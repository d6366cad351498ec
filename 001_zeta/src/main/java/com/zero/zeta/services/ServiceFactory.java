/*
 * Contract for a registry that loads service definitions from a directory, looks services up by
 * unique name, reads their type, registers or replaces them, and lists those of one type.
 */
package com.zero.zeta.services;

import com.zero.zeta.plugin.service.constant.ServiceType;
import com.zero.zeta.services.information.Service;

import java.util.Iterator;

public interface ServiceFactory {

    /**
     * 지정된 경로에 있는 서비스파일을 로딩한다.
     */
    public abstract void loadServiceFile(String directory);

    public abstract void loadServices();

    public boolean isExistService(String serviceName);

    public abstract Service getService(String serviceName);

    public abstract ServiceType getServiceType(String serviceName);

    public abstract void setService(String serviceName, ServiceType type, Service info);

    public abstract Iterator getServiceIterator(ServiceType serviceType);

}
