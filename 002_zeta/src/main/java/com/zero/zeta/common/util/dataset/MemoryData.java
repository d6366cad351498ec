package com.zero.zeta.common.util.dataset;

/**
 * <pre>
 * MemoryQueue 에 담기는 데이터. 바이트 배열과, 큐에 넣을 때 붙는 uid 를 가진다.
 * uid 가 이미 있으면 다른 큐에 넣어도 그 uid 를 그대로 쓴다 (요청/응답을 uid 로 짝지을 수 있다).
 * </pre>
 */
public class MemoryData {

	private String uid	= null;
	private byte[] data	= null;

	public MemoryData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * @return 큐에 넣을 때 붙은 uid, 아직 넣지 않았으면 null
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
