package pl.dormezo.hyperon.runtime.example;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;

import pl.dormezo.hyperon.runtime.core.HyperonContext;
import pl.dormezo.hyperon.runtime.core.HyperonEngine;
import pl.dormezo.hyperon.runtime.model.HyperonDomainObject;
import pl.dormezo.hyperon.runtime.rhino.RhinoHyperon;

/**
 * Builds an in-memory H2 database from schema.sql and example-data.sql, makes the engine over it
 * and prints a parameter, a function and a domain attribute.
 */
public class RuntimeExample {

    public static void main(String[] args) throws Exception {
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1");
        try (Connection c = dataSource.getConnection(); Statement st = c.createStatement()) {
            st.execute("runscript from 'classpath:schema.sql'");
            st.execute("runscript from 'classpath:example-data.sql'");
        }
        // External parameters name their data source; this example has one, the same database.
        HyperonEngine engine = new HyperonEngine(dataSource, Map.of("main", dataSource)::get);
        RhinoHyperon hyperon = new RhinoHyperon(engine);

        HyperonContext gold = new HyperonContext().set("plan", "GOLD");
        System.out.println("discount for GOLD: " + hyperon.getDecimal("discount", gold));
        System.out.println("discount for SILVER: " + hyperon.getDecimal("discount", "plan", "SILVER"));
        System.out.println("price(200) for GOLD: " + hyperon.call("price", gold, 200));
        HyperonDomainObject car = engine.getDomain("shop", "/PRODUCTS[CAR]");
        System.out.println(car.getCallPath() + " discount for GOLD: " + car.getAttrDecimal("discount", gold));
        engine.close();
    }
}
