package com.zero.zeta.common.datasource.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zero.zeta.common.cache.CacheFactory;
import com.zero.zeta.common.data.DataInfo;
import com.zero.zeta.common.datasource.database.exception.DataSourceException;
import com.zero.zeta.common.datasource.database.transaction.SimpleTransactionManager;
import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.fields.StringField;
import com.zero.zeta.common.util.Directory;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.jms.ConnectionFactory;
import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * dataSource.xml/query.xml 을 DataSource.init 으로 읽어 Derby 에서 질의어, 캐시, 트랜잭션을 실행한다.
 * DataSource 는 JVM 에 하나이므로 모든 경우를 이 클래스 하나에서 한 번 init 한 DataSource 로 시험한다.
 */
public class DataSourceTest {

	/**
	 * Must match the database name in dataSource.xml and the connection attribute of every query.
	 */
	private static final String DS = "zetaTestDS";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static String dbUrl;

	@BeforeClass
	public static void init() throws Exception {
		dbUrl = "jdbc:derby:" + new File(tmp.getRoot(), "db").getAbsolutePath();
		// Only this URL has ;create=true. dataSource.xml uses the bare URL, so the database and
		// tables must exist before init.
		try (Connection conn = DriverManager.getConnection(dbUrl + ";create=true", "zeta", "zeta"); Statement stmt = conn.createStatement()) {
			stmt.execute("CREATE TABLE CODES (CODE VARCHAR(10), NAME VARCHAR(20))");
			stmt.execute("INSERT INTO CODES VALUES ('A', 'Apple'), ('B', 'Banana')");
			stmt.execute("CREATE TABLE ITEMS (ID INTEGER, NAME VARCHAR(20), QTY BIGINT, MADE DATE)");
		}
		File system = tmp.newFolder("home", "config", "system");
		write(new File(system, "dataSource.xml"), "<dataSource><datasource>"
				+ "<database name='" + DS + "' dbms='DERBY' loadOnStartup='true'><driver>org.apache.derby.jdbc.EmbeddedDriver</driver>"
				+ "<connection-string>" + dbUrl + "</connection-string><userid>zeta</userid><userpw>zeta</userpw>"
				+ "<connectionLimit>12</connectionLimit><autoCommit>false</autoCommit></database>"
				+ "<database name='zetaTestNoDB' dbms='DERBY' loadOnStartup='false'><driver>org.apache.derby.jdbc.EmbeddedDriver</driver>"
				+ "<connection-string>" + dbUrl + "-none</connection-string><userid>zeta</userid><userpw>zeta</userpw>"
				+ "<connectionLimit>1</connectionLimit><autoCommit>false</autoCommit></database>"
				+ "<cache name='zetaTestCodes' loadOnStartup='true'><database>" + DS + "</database>"
				+ "<query>SELECT CODE AS \"KEY\", NAME AS \"VALUE\" FROM CODES</query><cacheSize>10</cacheSize></cache>"
				+ "<context-cache name='zetaTestJms' initialContextFactory='org.apache.activemq.jndi.ActiveMQInitialContextFactory'"
				+ " providerUrl='vm://localhost?broker.persistent=false' connectionFactory='ConnectionFactory'/>"
				+ "</datasource></dataSource>");
		// < and > inside the SQL are written as &lt; and &gt; because the file is XML. itemsByName
		// mixes a bound ? with ${TABLE}, ${NAME} and ${FROM}, which are put into the SQL text
		// itself.
		write(new File(system, "query.xml"), "<queries><service>"
				+ query("zeta.code", "SELECT NAME FROM CODES WHERE CODE = ?", "<param seq='1' type='STRING' value='${CODE}'/>")
				+ query("zeta.insertItem", "INSERT INTO ITEMS (ID, NAME, QTY, MADE) VALUES (?, ?, ?, ?)",
						"<param seq='1' type='INT' value='${ID}'/><param seq='2' type='STRING' value='${NAME}'/>"
						+ "<param seq='3' type='LONG' value='${QTY}'/><param seq='4' type='DATE' value='${MADE}'/>")
				+ query("zeta.items", "SELECT ID, NAME, QTY, MADE FROM ITEMS WHERE ID BETWEEN ? AND ? ORDER BY ID",
						"<param seq='1' type='INT' value='${FROM}'/><param seq='2' type='INT' value='${TO}'/>")
				+ query("zeta.itemsByName", "SELECT ID FROM ${TABLE} WHERE ID &lt;= ? AND NAME = '${NAME}' AND ID &gt;= ${FROM} ORDER BY ID",
						"<param seq='1' type='INT' value='${TO}'/>")
				+ "</service></queries>");

		// Restored in finally so a failing init does not leave the directory pointing into the
		// temporary folder.
		String systemConfig = Directory.SYSTEM_CONFIG_DIRECTORY;
		try {
			Directory.SYSTEM_CONFIG_DIRECTORY = system.getAbsolutePath();
			// DataSource is one per JVM, so it is initialized once for the whole class.
			DataSource.getInstance().init();
		} finally {
			Directory.SYSTEM_CONFIG_DIRECTORY = systemConfig;
		}
	}

	@AfterClass
	public static void shutdown() {
		try {
			DriverManager.getConnection(dbUrl + ";shutdown=true");
		} catch (SQLException e) {
			// Derby 는 shutdown 을 SQLException 으로 알린다
		}
	}

	@Test
	public void loadsDataSourceCachesAndNamedQuery() throws Exception {
		CacheFactory cache = CacheFactory.getInstance();
		assertEquals("Apple", cache.get("zetaTestCodes", "A"));
		assertEquals("Banana", cache.get("zetaTestCodes", "B"));
		// The context cache keeps its InitialContext under the key "InitialContext".
		InitialContext ctx = (InitialContext) cache.get("zetaTestJms", "InitialContext");
		assertTrue(ctx.lookup("ConnectionFactory") instanceof ConnectionFactory);

		DataBaseManager dbm = DataSource.getInstance().createDataBaseManager(DS);
		try {
			ResultSet rs = dbm.executeQuery("zeta.code", new String[] { "B" });
			assertTrue(rs.next());
			assertEquals("Banana", rs.getString(1));
			assertEquals(1, dbm.executeCount("zeta.code", new String[] { "A" }));
		} finally {
			dbm.close();
		}
	}

	@Test
	public void unreachableDataBaseReportsItsOwnError() throws Exception {
		try {
			DataSource.getInstance().createDataBaseManager("zetaTestNoDB");
			fail("manager without connection");
		} catch (DataSourceException e) {
			assertTrue(e.getCause() instanceof SQLException);
		}
		try {
			DataSource.getInstance().execute("zetaTestNoDB", "VALUES 1");
			fail("executed without connection");
		} catch (SQLException e) {
		}
	}

	@Test
	public void namedQueryWithMapBeanAndDataInfoInTransactions() throws Exception {
		DataSource ds = DataSource.getInstance();
		// Both statements join one transaction, so one commit applies both inserts. The second
		// transaction is rolled back, so a select of IDs 1..3 finds only 2 rows.
		SimpleTransactionManager tm = new SimpleTransactionManager();
		QueryStatement byMap = ds.createQueryStatement("zeta.insertItem");
		QueryStatement byBean = ds.createQueryStatement("zeta.insertItem");
		tm.join(byMap);
		tm.join(byBean);
		try {
			// 3000000000 exceeds the int range and needs the LONG parameter and the BIGINT column.
			// 86400000 ms is one day after the epoch.
			assertTrue(byMap.executeUpdate(row(1, "map", 3000000000L, 86400000L)));
			// 값이 null 이거나 String, Integer, Long 이 아닌 getter 도 그 값으로 바인딩한다
			assertEquals(1, byBean.executeUpdate(new Item(Integer.valueOf(2), null, new BigDecimal("7"), new java.util.Date(0))));
			tm.commit();
		} finally {
			tm.close();
		}

		tm = new SimpleTransactionManager();
		QueryStatement byDataInfo = ds.createQueryStatement("zeta.insertItem");
		tm.join(byDataInfo);
		try {
			DataInfo data = new DataInfo();
			data.set("ID", 3);
			data.set("NAME", "rolled back");
			data.set("QTY", 1L);
			// 0 ms is the epoch itself.
			data.set("MADE", 0L);
			assertEquals(1, byDataInfo.executeUpdate(data));
			tm.rollback();
		} finally {
			tm.close();
		}

		List<DataInfo> rows = select(DataInfo.class, 1, 3);
		assertEquals(2, rows.size());
		assertEquals("map", rows.get(0).getString("NAME"));
		assertEquals("3000000000", rows.get(0).getString("QTY"));
		// The null NAME reads back as "" through DataInfo, and BigDecimal 7 reads back as "7".
		assertEquals("", rows.get(1).getString("NAME"));
		assertEquals("7", rows.get(1).getString("QTY"));
	}

	@Test
	public void addBatchInsertsEveryRowAndNullsReadBack() throws Exception {
		QueryStatement stmt = DataSource.getInstance().createQueryStatement("zeta.insertItem");
		try {
			// Row 12 binds a null DATE. executeBatch returns one count per row, and commit is
			// needed because autoCommit is false.
			stmt.addBatch(row(11, "one", 1L, 86400000L));
			stmt.addBatch(row(12, "two", 2L, null));
			stmt.addBatch(row(13, "three", 3L, 86400000L));
			assertEquals(3, stmt.executeBatch().length);
			stmt.commit();
		} finally {
			stmt.close();
		}

		QueryStatement select = DataSource.getInstance().createQueryStatement("zeta.items");
		try {
			select.setParameter(range(11, 13));
			Message message = new Message("ITEM");
			message.setIsRoot(true);
			// The message describes only NAME and MADE, yet all 3 rows must still be returned.
			for (String name : new String[] { "NAME", "MADE" }) {
				StringField field = new StringField(name);
				field.setParent(message);
				message.setChild(field);
			}
			assertEquals(3, select.executeMessage(message).rowCount());
		} finally {
			select.close();
		}
		List<Item> items = select(Item.class, 11, 13);
		assertEquals(3, items.size());
		assertEquals("two", items.get(1).name);
		// The null DATE reads back as null in the bean, not as the epoch.
		assertEquals(null, items.get(1).made);
		assertEquals("three", items.get(2).name);
		assertNotNull(items.get(2).made);
	}

	@Test(timeout = 20000)
	public void holdsConnectionsUpToConnectionLimit() throws Exception {
		List<Connection> held = new ArrayList<Connection>();
		try {
			for (int i = 0; i < 12; i++) {
				held.add(DataSource.getConnection(DS));
			}
			assertEquals(12, held.size());
		} finally {
			for (Connection conn : held) {
				DataSource.closeConnection(DS, conn);
			}
		}
	}

	@Test(timeout = 20000)
	public void dataBaseImplReusesAFreedConnectionAndWaitsAtTheLimit() throws Exception {
		// Built directly with a limit of 1 so it shares no connections with the DataSource under
		// test.
		final DataBaseImpl dbi = new DataBaseImpl();
		dbi.setDriver("org.apache.derby.jdbc.EmbeddedDriver");
		dbi.setConnectionString(dbUrl);
		dbi.setUserID("zeta");
		dbi.setUserPW("zeta");
		dbi.setConnectionLimit(1);
		Connection conn = dbi.getConnection();
		final Connection[] next = new Connection[1];
		Thread waiter = new Thread() {
			public void run() {
				try {
					next[0] = dbi.getConnection();
				} catch (SQLException e) {
				}
			}
		};
		waiter.start();
		// Still alive after 500 ms means the second getConnection is waiting at the limit.
		waiter.join(500);
		assertTrue(waiter.isAlive());
		dbi.freeConnection(conn);
		waiter.join();
		// The waiter must receive the freed connection itself, not a new one.
		assertSame(conn, next[0]);
		dbi.freeConnection(next[0]);
		dbi.release();
	}

	@Test
	public void failedBindDoesNotShiftTheNextBindOfTheQuery() throws Exception {
		// Binding "x" as INT throws NumberFormatException. The same query with good values must
		// then return the same count, so no half-bound value is left behind.
		int rows = select(DataInfo.class, 0, 100).size();
		Map<String, Object> bad = range(0, 100);
		bad.put("FROM", "x");
		QueryStatement stmt = DataSource.getInstance().createQueryStatement("zeta.items");
		try {
			stmt.setParameter(bad);
			fail("x bound as INT");
		} catch (NumberFormatException e) {
		} finally {
			stmt.close();
		}
		assertEquals(rows, select(DataInfo.class, 0, 100).size());
	}

	@Test
	public void convertQueryTakesEachGettersOwnValue() {
		QueryInfo qi = new QueryInfo();
		// Expected: the String NAME goes into the text as ITEMS, the Long QTY becomes ?, and ID,
		// whose getter returns null, stays ${ID}.
		qi.setQuery("SELECT * FROM ${NAME} WHERE QTY = ${QTY} AND ID = ${ID}");
		Item item = new Item(null, "ITEMS", Long.valueOf(5), null);
		assertEquals("SELECT * FROM ITEMS WHERE QTY = ? AND ID = ${ID}", new QueryStatement(qi).convertQuery(item));
	}

	@Test
	public void convertibleQueryBindsValuesAndKeepsTableName() throws Exception {
		QueryStatement insert = DataSource.getInstance().createQueryStatement("zeta.insertItem");
		try {
			// The quote in O'Neil must survive ${NAME}, which is placed inside '...' in the SQL
			// text. IDs 21..30 use ${FROM} as text and TO as a bound ?.
			assertTrue(insert.executeUpdate(row(21, "O'Neil", 1L, null)));
			insert.commit();
		} finally {
			insert.close();
		}
		QueryStatement stmt = DataSource.getInstance().createQueryStatement("zeta.itemsByName");
		try {
			Map<String, Object> param = range(21, 30);
			param.put("TABLE", "ITEMS");
			param.put("NAME", "O'Neil");
			stmt.setParameter(param);
			List<DataInfo> rows = (List<DataInfo>) stmt.executeObject(DataInfo.class);
			assertEquals(1, rows.size());
			assertEquals("21", rows.get(0).getString("ID"));
		} finally {
			stmt.close();
		}
	}

	@Test
	public void failuresOfPrepareUpdateAndRowMappingReachTheCaller() throws Exception {
		QueryInfo qi = new QueryInfo();
		qi.setConnection(DS);
		qi.setQuery("SELECT NAME FROM MISSING");
		// Uses a connection taken from DataSource. Preparing the query fails because the table
		// MISSING does not exist.
		QueryStatement missing = new QueryStatement(qi, DataSource.getConnection(DS));
		try {
			missing.setParameter(new HashMap());
			fail("MISSING prepared");
		} catch (SQLException e) {
		} finally {
			missing.close();
		}

		QueryStatement insert = DataSource.getInstance().createQueryStatement("zeta.insertItem");
		try {
			// The name has 25 characters, more than VARCHAR(20) holds, so Derby rejects the
			// insert.
			insert.executeUpdate(new Item(Integer.valueOf(31), "a name longer than twenty", Long.valueOf(1), null));
			fail("NAME longer than VARCHAR(20) inserted");
		} catch (SQLException e) {
		} finally {
			insert.close();
		}

		try {
			// IntId has only setId(int), so mapping an ID from a row must fail with SQLException.
			select(IntId.class, 1, 3);
			fail("String ID set with setId(int)");
		} catch (SQLException e) {
		}
	}

	/**
	 * Runs zeta.items for IDs from..to inclusive and always closes the statement.
	 */
	private static <T> List<T> select(Class<T> clazz, int from, int to) throws Exception {
		QueryStatement stmt = DataSource.getInstance().createQueryStatement("zeta.items");
		try {
			stmt.setParameter(range(from, to));
			return (List<T>) stmt.executeObject(clazz);
		} finally {
			stmt.close();
		}
	}

	private static Map<String, Object> range(int from, int to) {
		Map<String, Object> range = new HashMap<String, Object>();
		range.put("FROM", from);
		range.put("TO", to);
		return range;
	}

	/**
	 * MADE is milliseconds since the epoch, or null for a NULL date.
	 */
	private static Map<String, Object> row(int id, String name, long qty, Long made) {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("ID", id);
		row.put("NAME", name);
		row.put("QTY", qty);
		row.put("MADE", made);
		return row;
	}

	/**
	 * Every query uses the connection DS.
	 */
	private static String query(String name, String sql, String params) {
		return "<query name='" + name + "' connection='" + DS + "'><query-string>" + sql + "</query-string>" + params + "</query>";
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** ID 를 int 로만 받는 결과 객체 */
	public static class IntId {
		public void setId(int id) {
		}
	}

	/** 질의어의 파라미터 객체이자 결과 객체 */
	public static class Item {
		Object id;
		String name;
		Object qty;
		Object made;

		public Item() {
		}

		Item(Object id, String name, Object qty, Object made) {
			this.id = id;
			this.name = name;
			this.qty = qty;
			this.made = made;
		}

		public Object getId() { return id; }
		public void setId(Object id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Object getQty() { return qty; }
		public void setQty(Object qty) { this.qty = qty; }
		public Object getMade() { return made; }
		public void setMade(Object made) { this.made = made; }
	}
}
