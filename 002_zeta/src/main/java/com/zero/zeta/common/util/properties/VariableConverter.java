package com.zero.zeta.common.util.properties;

import com.zero.zeta.common.datasource.service.ServiceParser;
import com.zero.zeta.common.util.Directory;

import java.util.Map;

/**
 * <pre>
 * ${NAME} 형식의 변수를 값으로 바꾼다.
 * - 환경 변수 : Directory.getDirectoryMap() (HOME_DIRECTORY, LOG_DIRECTORY, ...) 과 Java System Property
 * - 지역 변수 : 호출하는 쪽이 넘겨주는 Map
 * 모르는 변수는 그대로 둔다.
 * </pre>
 */
public class VariableConverter {

	private static VariableConverter instance = new VariableConverter();

	private VariableConverter() {
	}

	public static VariableConverter getInstance() {
		return instance;
	}

	/**
	 * 환경 변수로 바꾼다.
	 */
	public String replaceVariable(String source) {
		return replaceVariable(source, null, true);
	}

	/**
	 * 넘겨받은 Map 의 변수로 바꾼다.
	 */
	public static String replaceVariable(String source, Map variableMap) {
		return replaceVariable(source, variableMap, false);
	}

	/**
	 * 넘겨받은 Map 의 변수로 바꾸고, env 이면 남은 것을 환경 변수로 바꾼다.
	 */
	public static String replaceVariable(String source, Map variableMap, boolean env) {
		if (source == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int from = 0;
		int front;
		while ((front = source.indexOf(ServiceParser.PARAMETER_FRONT, from)) > -1) {
			int rear = source.indexOf(ServiceParser.PARAMETER_REAR, front + ServiceParser.PARAMETER_FRONT.length());
			if (rear < 0) {
				break;
			}
			String name = source.substring(front + ServiceParser.PARAMETER_FRONT.length(), rear);
			Object value = (variableMap == null) ? null : variableMap.get(name);
			if (value == null && env) {
				value = Directory.getDirectoryMap().get(name);
				if (value == null) {
					value = System.getProperty(name);
				}
			}
			sb.append(source, from, front);
			sb.append(value == null ? source.substring(front, rear + 1) : String.valueOf(value));
			from = rear + 1;
		}
		sb.append(source.substring(from));
		return sb.toString();
	}
}
