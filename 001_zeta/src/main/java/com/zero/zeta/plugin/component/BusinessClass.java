/*
 * Contract that BusinessClassExecutor drives. The name, the shared variable map and the logger are
 * set first, then initialize and execute run; commit, rollback and close take the same
 * AcceptedObject and may throw BusinessException.
 */
package com.zero.zeta.plugin.component;

import com.zero.zeta.common.util.log.Logger;
import com.zero.zeta.exception.business.BusinessException;
import com.zero.zeta.plugin.connector.AcceptedObject;

import java.util.Map;

public interface BusinessClass extends Component {

	public String getName();
	public String getComponentName();
	
	public void setName(String name);

	public void setVariableMap(Map variableMap);
	public void setBusinessLogger(Logger logger);

	public void initialize();
	
	public void execute(AcceptedObject acceptedObject) throws BusinessException;
	public void commit(AcceptedObject acceptedObject) throws BusinessException;
	public void rollback(AcceptedObject acceptedObject) throws BusinessException;

	public void close(AcceptedObject acceptedObject) throws BusinessException;
}
