/*
 * Wraps a domain object so that every object reached through it remembers the route used to reach
 * it, together with the engine and profile it was read under. getDomain, getChild and getChildren
 * delegate to the wrapped object. They wrap each non-null result in a new proxy whose call path is
 * this proxy's path joined with that navigation step. Attributes are wrapped in attribute proxies
 * that keep a reference back to this proxy. getParent does not ask the wrapped object: it strips
 * the last token from the call path and looks that path up through the engine. Other getters and
 * typed attribute readers pass straight through, and the static helpers normalise paths to a
 * leading slash, no trailing slash, with "/" as root.
 */
package pl.dormezo.hyperon.runtime.model.proxy;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.smartparam.engine.core.context.ParamContext;
import org.smartparam.engine.core.output.ParamValue;

import pl.dormezo.hyperon.runtime.core.HyperonContext;
import pl.dormezo.hyperon.runtime.core.HyperonEngine;
import pl.dormezo.hyperon.runtime.model.DomainTokenResolver;
import pl.dormezo.hyperon.runtime.model.HyperonDomainAttribute;
import pl.dormezo.hyperon.runtime.model.HyperonDomainObject;
import pl.dormezo.hyperon.runtime.model.HyperonDomainObjectType;
import pl.dormezo.hyperon.runtime.model.RegionCached;
import pl.dormezo.hyperon.runtime.model.Tag;

public class HyperonDomainObjectProxy implements HyperonDomainObject {
    private final HyperonDomainObject obj;
    private final HyperonEngine engine;
    private final String profile;
    /**
     * Route by which this proxy was reached, built from navigation steps; it can differ from
     * getPath(), which comes from the wrapped object, and it is what getParent walks back along.
     */
    private final String callPath;

    @Override
    public HyperonDomainObject getDomain(String objectPath) {
        HyperonDomainObject childObj = obj.getDomain(objectPath);
        // A missing domain object is returned as null, never wrapped.
        if (childObj == null) {
            return childObj;
        }

        // Joins the requested path onto the call path, e.g. callPath "/a" and objectPath "b/c"
        // give toPath("/a") + toPath("b/c") = "/a/b/c".
        String childPath = toPath(callPath, objectPath);
        return new HyperonDomainObjectProxy(childObj, engine, profile, childPath);
    }

    @Override
    public String getCode() {
        return obj.getCode();
    }

    @Override
    public String getName() {
        return obj.getName();
    }

    @Override
    public String getDescription() {
        return obj.getDescription();
    }

    @Override
    public String getTypeCode() {
        return obj.getTypeCode();
    }

    @Override
    public String getTypeName() {
        return obj.getTypeName();
    }

    @Override
    public String getPath() {
        return obj.getPath();
    }

    @Override
    public HyperonDomainAttribute getAttribute(String code) {
        return getProxy(obj.getAttribute(code));
    }

    @Override
    public boolean isAttrSet(String code) {
        return obj.isAttrSet(code);
    }

    @Override
    public List<HyperonDomainAttribute> getAttributes() {
        return getProxyAttributes(obj.getAttributes());
    }

    @Override
    public HyperonDomainAttribute getDynamicAttribute(String code) {
        return getProxy(obj.getDynamicAttribute(code));
    }

    @Override
    public Optional<HyperonDomainAttribute> getFromAllAttributes(String code) {
        // No null check is needed because Optional.map skips an empty result.
        return obj.getFromAllAttributes(code).map(attr -> new HyperonDomainAttributeProxy(attr, this));
    }

    @Override
    public List<HyperonDomainAttribute> getDynamicAttributes() {
        return getProxyAttributes(obj.getDynamicAttributes());
    }

    /**
     * Expects a non-null list; returns a new list whose elements are each wrapped with this proxy
     * as owner, leaving the wrapped object's list untouched.
     */
    private List<HyperonDomainAttribute> getProxyAttributes(List<HyperonDomainAttribute> attrList) {
        List<HyperonDomainAttribute> proxyList = new ArrayList<>(attrList.size());

        for (HyperonDomainAttribute attr : attrList) {
            proxyList.add(new HyperonDomainAttributeProxy(attr, this));
        }

        return proxyList;
    }

    @Override
    public HyperonDomainObject getChild(String propCode, String code) {
        HyperonDomainObject child = obj.getChild(propCode, code);

        if (child == null) {
            return null;
        }

        // The path step is the token toElement builds from the collection code and the child's
        // code.
        String childPath = toPath(callPath, toElement(propCode, code));
        return new HyperonDomainObjectProxy(child, engine, profile, childPath);
    }

    @Override
    public List<HyperonDomainObject> getChildren(String propCode) {
        List<HyperonDomainObject> children = obj.getChildren(propCode);

        // An empty list is handed back as the same instance, without allocating a proxy list.
        if (children.isEmpty()) {
            return children;
        }

        List<HyperonDomainObject> proxyChildren = new ArrayList<>(children.size());

        for (HyperonDomainObject child : children) {
            // Each child's path step uses that child's own code, so siblings get distinct call
            // paths.
            String childPath = toPath(callPath, toElement(propCode, child.getCode()));
            proxyChildren.add(new HyperonDomainObjectProxy(child, engine, profile, childPath));
        }

        return proxyChildren;
    }

    @Override
    public HyperonDomainObject getParent() {
        // Derived from the call path, e.g. "/a/b/c" gives "/a/b"; for root "/" the result is "/"
        // again, so the root resolves to itself.
        String parentPath = getParentPath();
        // Looked up through the engine under the same profile; a null result from the engine gives
        // null.
        return getProxy(engine.getDomain(profile, parentPath), parentPath);
    }

    /**
     * The parameter shadows the field, so the object passed in is wrapped, not this proxy's own.
     */
    private HyperonDomainObject getProxy(HyperonDomainObject obj, String callPath) {
        return obj != null ? new HyperonDomainObjectProxy(obj, engine, profile, callPath) : null;
    }

    private HyperonDomainAttribute getProxy(HyperonDomainAttribute attr) {
        return attr != null ? new HyperonDomainAttributeProxy(attr, this) : null;
    }

    @Override
    public HyperonDomainAttribute getAttribute(String path, String attributeCode) {
        // Wrapped the same way as the single-argument getAttribute, null passing through.
        HyperonDomainAttribute attr = obj.getAttribute(path, attributeCode);
        return attr != null ? new HyperonDomainAttributeProxy(attr, this) : null;
    }

    @Override
    public ParamValue getAttributeValue(String path, String attributeCode, ParamContext ctx, Object... args) {
        // Values are returned as computed by the wrapped object; only objects and attributes are
        // wrapped.
        return obj.getAttributeValue(path, attributeCode, ctx, args);
    }

    @Override
    public boolean isRoot() {
        return obj.isRoot();
    }

    @Override
    public boolean isAttrDefined(String code) {
        return obj.isAttrDefined(code);
    }

    @Override
    public boolean isLocalAttr(String code) {
        return obj.isLocalAttr(code);
    }

    @Override
    public HyperonDomainAttribute getAttr(String code) {
        // Routes through getAttribute(code), so the result is wrapped as well.
        return getAttribute(code);
    }

    @Override
    public String getAttrString(String attrCode, HyperonContext ctx) {
        return obj.getAttrString(attrCode, ctx);
    }

    @Override
    public BigDecimal getAttrDecimal(String attrCode, HyperonContext ctx) {
        return obj.getAttrDecimal(attrCode, ctx);
    }

    @Override
    public double getAttrNumber(String attrCode, HyperonContext ctx) {
        return obj.getAttrNumber(attrCode, ctx);
    }

    @Override
    public Integer getAttrInteger(String attrCode, HyperonContext ctx) {
        return obj.getAttrInteger(attrCode, ctx);
    }

    @Override
    public Date getAttrDate(String attrCode, HyperonContext ctx) {
        return obj.getAttrDate(attrCode, ctx);
    }

    @Override
    public boolean getAttrBoolean(String attrCode, HyperonContext ctx) {
        return obj.getAttrBoolean(attrCode, ctx);
    }

    @Override
    public Integer getId() {
        return obj.getId();
    }

    @Override
    public Integer getParentId() {
        return obj.getParentId();
    }

    @Override
    public String getCallPath() {
        // Not delegated: the proxy's own route replaces whatever the wrapped object reports.
        return callPath;
    }

    @Override
    public HyperonDomainObjectType getTypeCollection() {
        return obj.getTypeCollection();
    }

    @Override
    public RegionCached getRegion() {
        return obj.getRegion();
    }

    @Override
    public List<Tag> getTagList() {
        return obj.getTagList();
    }

    @Override
    public String getDigest() {
        return obj.getDigest();
    }

    public HyperonDomainObject unwrap() {
        return obj;
    }

    /**
     * Null or blank gives "/"; otherwise trims, adds a leading slash and drops one trailing slash,
     * e.g. " a/b/ " gives "/a/b".
     */
    public static String toPath(String domainPath) {
        if (StringUtils.isBlank(domainPath)) {
            return "/";
        }

        String path = domainPath.trim();
        if (path.equals("/")) {
            return path;
        }

        if (!path.startsWith("/")) {
            path = "/" + path;
        }

        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }

        return path;
    }

    public static String toPath(String path1, String path2) {
        String p1 = toPath(path1);
        String p2 = toPath(path2);

        // Stops a root prefix from doubling the slash, e.g. toPath("/", "x") gives "" + "/x" =
        // "/x" instead of "//x".
        if (p1.endsWith("/")) {
            p1 = p1.substring(0, p1.length() - 1);
        }

        return toPath(p1 + p2);
    }

    public static String toElement(String collectionCode, String elementCode) {
        return DomainTokenResolver.resolveFullToken(collectionCode, elementCode);
    }

    /**
     * Cuts at the last slash and normalises the rest, e.g. "/a/b" gives "/a" and "/a" gives
     * toPath("") = "/"; input with no slash also gives "/".
     */
    public static String rejectLastToken(String path) {
        int lastIx = path.lastIndexOf('/');

        if (lastIx >= 0) {
            return toPath(path.substring(0, lastIx));
        }
        return "/";
    }

    public String getParentPath() {
        return rejectLastToken(callPath);
    }

    @Override
    public String toString() {
        return "HyperonDomainObjectProxy[id=" + getId()
                + ", parent=" + getParentId()
                + ", callPath=" + callPath
                + ", path=" + getPath()
                + ", profile=" + profile + "]";
    }

    public HyperonDomainObjectProxy(HyperonDomainObject obj, HyperonEngine engine, String profile, String callPath) {
        this.obj = obj;
        this.engine = engine;
        this.profile = profile;
        this.callPath = callPath;
    }
}
