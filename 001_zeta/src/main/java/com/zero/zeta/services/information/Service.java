/*
 * Read-only view of a loaded service: its type, error policy, unique name and executor name.
 */
package com.zero.zeta.services.information;

import com.zero.zeta.plugin.service.constant.ErrorPolicy;
import com.zero.zeta.plugin.service.constant.ServiceType;

public interface Service {

    public ServiceType getServiceType();

    public ErrorPolicy getErrorPolicy();

    public String getServiceName();
    
    public String getExecutorName();
    
}
