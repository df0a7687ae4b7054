// Stands in for the host platform's database access, over JDBC on the database that the setting
// gai.db.url names (default an in-memory H2 database, which gets the schema script once).
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DB {

    private static Connection connection;

    private static synchronized Connection connection() throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection(System.getProperty("gai.db.url", "jdbc:h2:mem:gai;DB_CLOSE_DELAY=-1"));
            connection.createStatement().execute("runscript from 'classpath:/gai-schema.sql'");
            connection.createStatement().execute("create sequence if not exists gai_id_seq start with 1000000");
        }
        return connection;
    }

    private static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        PreparedStatement ps = connection().prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    public static synchronized <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            return handler.handle(rs);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized int execute(String sql, Object... params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static long genLongId(String table) {
        return genLongIds(table, 1)[0];
    }

    public static long[] genLongIds(String table, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = query(null, "select next value for gai_id_seq", new Object[0], rs -> rs.next() ? rs.getLong(1) : 0L);
        }
        return ids;
    }
}
