/*
 * Reads domain objects and their attributes from the domain_object and domain_attribute tables
 * with parameterised queries. Each object gets this DAO, each attribute its owner and the engine.
 * Single lookups return the first matching row or null; list lookups return a new mutable list,
 * empty when nothing matches.
 */
package pl.dormezo.hyperon.runtime.dao;

import java.util.ArrayList;
import java.util.List;

import pl.dormezo.hyperon.runtime.core.HyperonEngine;
import pl.dormezo.hyperon.runtime.model.DomainAttribute;
import pl.dormezo.hyperon.runtime.model.DomainObject;
import pl.dormezo.hyperon.runtime.model.HyperonDomainObject;

public class DomainJdbcDao {

    /**
     * Column order here fixes the indexes read in findObjects; a new column means renumbering
     * there.
     */
    private static final String SELECT_OBJECT = "select id, parent_id, profile, path, collection, code, name,"
            + " description, type_code, type_name, region, tags, digest from domain_object";

    private final MiniJdbcTemplate jdbc;
    private final HyperonEngine engine;

    public DomainJdbcDao(MiniJdbcTemplate jdbc, HyperonEngine engine) {
        this.jdbc = jdbc;
        this.engine = engine;
    }

    public DomainObject findByPath(String profile, String path) {
        // With no order by, which of several matching rows comes first is up to the database.
        return first(findObjects(" where profile = ? and path = ?", profile, path));
    }

    public DomainObject findChild(int parentId, String collection, String code) {
        return first(findObjects(" where parent_id = ? and collection = ? and code = ?", parentId, collection, code));
    }

    public List<HyperonDomainObject> findChildren(int parentId, String collection) {
        // Copied into a new list because a List<DomainObject> cannot be returned as a
        // List<HyperonDomainObject>.
        return new ArrayList<>(findObjects(" where parent_id = ? and collection = ? order by id", parentId, collection));
    }

    public List<DomainAttribute> findAttributes(DomainObject owner) {
        List<DomainAttribute> result = new ArrayList<>();
        // Sorted by code; dynamic is read with getBoolean, so SQL NULL becomes false.
        jdbc.query("select code, kind, value_text, dynamic from domain_attribute where object_id = ? order by code",
                new Object[] {owner.getId()}, rs -> result.add(new DomainAttribute(rs.getString(1), rs.getString(2),
                        rs.getString(3), rs.getBoolean(4), owner, engine)));
        return result;
    }

    private List<DomainObject> findObjects(String where, Object... args) {
        List<DomainObject> result = new ArrayList<>();
        // parent_id is read as Integer so a root's NULL stays null instead of becoming 0.
        jdbc.query(SELECT_OBJECT + where, args, rs -> result.add(new DomainObject(rs.getInt(1),
                rs.getObject(2, Integer.class), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6),
                rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10), rs.getString(11),
                rs.getString(12), rs.getString(13), this)));
        return result;
    }

    private static DomainObject first(List<DomainObject> objects) {
        return objects.isEmpty() ? null : objects.get(0);
    }
}
