// Stands in for the host platform's database route: every route leads to the one embedded database.
package kd.bos.db;

public class DBRoute {

    public DBRoute(String name) {
    }
}
