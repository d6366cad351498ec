package com.zero.zeta.common.datasource.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * query.xml 의 query 하나에 대한 정보(이름, 사용할 DataSource, 질의어, 결과/파라미터 객체 클래스,
 * 바인드 파라미터 목록)를 보관한다.
 * 한 인스턴스가 DataSource 의 질의어 목록에 등록되어 여러 QueryStatement 에서 공유된다.
 */
public class QueryInfo {

	private static final String PARAMETER_FRONT = "${";

	private static final String PARAMETER_REAR = "}";

	private Logger logger = Logger.getLogger(QueryInfo.class);

	private String name = null;

	private String connection = null;

	private String query = null;

	private Class resultObjectClass = null;

	private Class parameterObjectClass = null;

	// seq 순으로 정렬된 바인드 파라미터 {type, value}
	private Map<Integer, String[]> parameters = new TreeMap<Integer, String[]>();

	private volatile List<String[]> parameterList = new ArrayList<String[]>();

	// 질의어에 있는 ${name} 의 name 목록 (나온 순서, 중복 제외)
	private volatile List<String> variableNames = new ArrayList<String>();

	// parameterHasNext/parameterNext 의 위치. 인스턴스가 공유되므로 쓰레드별로 둔다.
	private final ThreadLocal<int[]> cursor = new ThreadLocal<int[]>() {
		@Override
		protected int[] initialValue() {
			return new int[1];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return 질의어를 실행할 DataSource 의 이름
	 */
	public String getConnection() {
		return connection;
	}

	/**
	 * @param connection 질의어를 실행할 DataSource 의 이름
	 */
	public void setConnection(String connection) {
		this.connection = connection;
	}

	public String getQuery() {
		return query;
	}

	/**
	 * 질의어를 설정하고 그 안의 ${name} 목록을 만든다.
	 * 
	 * @param query 질의어
	 */
	public void setQuery(String query) {
		this.query = query;

		List<String> names = new ArrayList<String>();
		if (query != null) {
			int front = query.indexOf(PARAMETER_FRONT);
			while (front > -1) {
				int rear = query.indexOf(PARAMETER_REAR, front + PARAMETER_FRONT.length());
				if (rear < 0) {
					break;
				}
				String variable = query.substring(front + PARAMETER_FRONT.length(), rear);
				if (!names.contains(variable)) {
					names.add(variable);
				}
				front = query.indexOf(PARAMETER_FRONT, rear + PARAMETER_REAR.length());
			}
		}
		this.variableNames = names;
	}

	/**
	 * @return 질의어 결과의 건수를 구하는 질의어 (SELECT COUNT(*) FROM (질의어) T)
	 */
	public String getCountQuery() {
		if (query == null) {
			return null;
		}
		return "SELECT COUNT(*) FROM (" + query.trim() + ") T";
	}

	public Class getResultObjectClass() {
		return resultObjectClass;
	}

	public void setResultObjectClass(Class resultObjectClass) {
		this.resultObjectClass = resultObjectClass;
	}

	public void setParameterObjectClass(Class parameterObjectClass) {
		this.parameterObjectClass = parameterObjectClass;
	}

	/**
	 * 바인드 파라미터를 등록한다. 같은 seq 는 덮어 쓴다.
	 * 
	 * @param seq 순번 (바인드 순서)
	 * @param type INT, LONG, STRING, DATE
	 * @param value 값을 가져올 이름 (${name} 또는 name)
	 */
	public synchronized void setParameter(int seq, String type, String value) {
		parameters.put(Integer.valueOf(seq), new String[] { type, value });
		parameterList = new ArrayList<String[]>(parameters.values());
	}

	public int getParameterCount() {
		return parameterList.size();
	}

	public boolean hasParameter() {
		return getParameterCount() > 0;
	}

	/**
	 * @return 바인드 파라미터의 type 들 (seq 순)
	 */
	public Iterator<String> getParameterTypeIterator() {
		List<String> types = new ArrayList<String>();
		for (String[] parameter : parameterList) {
			types.add(parameter[0]);
		}
		return types.iterator();
	}

	/**
	 * 바인드 파라미터의 위치를 처음으로 되돌린다.
	 */
	public void parameterReset() {
		cursor.remove();
	}

	/**
	 * 다음 바인드 파라미터가 있는가? 끝에 이르면 false 를 반환하고 처음으로 되돌아간다.
	 * 
	 * @return true 다음 파라미터가 있다
	 */
	public boolean parameterHasNext() {
		int[] position = cursor.get();
		if (position[0] < parameterList.size()) {
			return true;
		}
		position[0] = 0;
		return false;
	}

	/**
	 * @return 다음 바인드 파라미터 {type, value} (seq 순)
	 * @throws NoSuchElementException 더 이상 파라미터가 없을 때 (처음으로 되돌아간다)
	 */
	public String[] parameterNext() {
		int[] position = cursor.get();
		List<String[]> list = parameterList;
		if (position[0] >= list.size()) {
			position[0] = 0;
			throw new NoSuchElementException(name + " has no more parameter.");
		}
		String[] parameter = list.get(position[0]++);
		return new String[] { parameter[0], parameter[1] };
	}

	/**
	 * @return 질의어에 치환할 ${name} 이 있으면 true
	 */
	public boolean isConvertAble() {
		return query != null && query.indexOf(PARAMETER_FRONT) > -1;
	}

	/**
	 * @return 질의어에 있는 ${name} 의 name 들 (나온 순서)
	 */
	public Iterator<String> getParameterList() {
		return Collections.unmodifiableList(variableNames).iterator();
	}

	/**
	 * 질의어 정보를 debug 로그로 남긴다.
	 */
	public void showMe() {
		if (!logger.isDebugEnabled()) {
			return;
		}
		logger.debug(" Query [" + name + "] Connection [" + connection + "]");
		logger.debug("      - Query : " + query);
		if (resultObjectClass != null) {
			logger.debug("      - Result Object : " + resultObjectClass.getName());
		}
		if (parameterObjectClass != null) {
			logger.debug("      - Parameter Object : " + parameterObjectClass.getName());
		}
		for (Map.Entry<Integer, String[]> entry : parameters.entrySet()) {
			logger.debug("      - Parameter " + entry.getKey() + " : " + entry.getValue()[0] + " " + entry.getValue()[1]);
		}
	}
}
