/*
 * Implements a domain tree node over DomainJdbcDao: other nodes are looked up by path or by id on
 * every call, while the node's own attributes are loaded once and cached. Non-dynamic attributes
 * resolve locally and then up the parent chain, dynamic ones only locally, and
 * getFromAllAttributes tries the first route before the second. The typed getAttr methods evaluate
 * the found attribute with the context and convert its holder through TypeConverter.
 */
package pl.dormezo.hyperon.runtime.model;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.smartparam.engine.core.context.ParamContext;
import org.smartparam.engine.core.output.ParamValue;
import org.smartparam.engine.core.type.ValueHolder;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import pl.dormezo.hyperon.runtime.core.HyperonContext;
import pl.dormezo.hyperon.runtime.dao.DomainJdbcDao;
import pl.dormezo.hyperon.runtime.helper.TypeConverter;
import pl.dormezo.hyperon.runtime.model.proxy.HyperonDomainObjectProxy;

/**
 * A domain object read from the domain tables. Its attributes are read on first use; one that is
 * not set here is inherited from the parent, dynamic ones excepted.
 */
@Getter
@RequiredArgsConstructor
public class DomainObject implements HyperonDomainObject {

    private final Integer id;
    private final Integer parentId;
    private final String profile;
    private final String path;
    private final String collection;
    private final String code;
    private final String name;
    private final String description;
    private final String typeCode;
    private final String typeName;
    private final String regionCode;
    private final String tags;
    private final String digest;
    @Getter(AccessLevel.NONE)
    private final DomainJdbcDao dao;
    /**
     * Null until first use; local() fills it once and this instance never reloads it.
     */
    @Getter(AccessLevel.NONE)
    private List<DomainAttribute> localAttributes;

    /**
     * Synchronized so concurrent first calls run findAttributes once and all see the same list.
     */
    private synchronized List<DomainAttribute> local() {
        if (localAttributes == null) {
            localAttributes = dao.findAttributes(this);
        }
        return localAttributes;
    }

    /**
     * Splits the cached list by the dynamic flag, building a new list on every call.
     */
    private List<HyperonDomainAttribute> local(boolean dynamic) {
        return local().stream().filter(a -> a.isDynamic() == dynamic).collect(Collectors.toList());
    }

    private Optional<HyperonDomainAttribute> local(String code, boolean dynamic) {
        return local(dynamic).stream().filter(a -> a.getCode().equals(code)).findFirst();
    }

    @Override
    public HyperonDomainObject getDomain(String objectPath) {
        return dao.findByPath(profile, HyperonDomainObjectProxy.toPath(path, objectPath));
    }

    @Override
    public HyperonDomainAttribute getAttribute(String code) {
        // A missing non-dynamic attribute is asked of the parent, which recurses upward until one
        // has it or a root's null parent ends the search with null.
        return local(code, false).orElseGet(() -> {
            HyperonDomainObject parent = getParent();
            return parent != null ? parent.getAttribute(code) : null;
        });
    }

    @Override
    public boolean isAttrSet(String code) {
        // True only when the code is found (inherited, own or own dynamic) and its stored text is
        // non-null; an undefined code gives false.
        return getFromAllAttributes(code).map(a -> a.getValue() != null).orElse(false);
    }

    @Override
    public List<HyperonDomainAttribute> getAttributes() {
        // Own non-dynamic attributes only; inherited ones are not merged in, unlike getAttribute.
        return local(false);
    }

    @Override
    public HyperonDomainAttribute getDynamicAttribute(String code) {
        return local(code, true).orElse(null);
    }

    @Override
    public Optional<HyperonDomainAttribute> getFromAllAttributes(String code) {
        // An inherited non-dynamic attribute wins over an own dynamic one of the same code.
        return Optional.ofNullable(getAttribute(code)).or(() -> local(code, true));
    }

    @Override
    public List<HyperonDomainAttribute> getDynamicAttributes() {
        return local(true);
    }

    @Override
    public HyperonDomainObject getChild(String propCode, String code) {
        return dao.findChild(id, propCode, code);
    }

    @Override
    public List<HyperonDomainObject> getChildren(String propCode) {
        return dao.findChildren(id, propCode);
    }

    @Override
    public HyperonDomainObject getParent() {
        // A node with null parentId has no parent; otherwise the parent is fetched anew by profile
        // and the path HyperonDomainObjectProxy.rejectLastToken returns.
        return isRoot() ? null : dao.findByPath(profile, HyperonDomainObjectProxy.rejectLastToken(path));
    }

    @Override
    public HyperonDomainAttribute getAttribute(String path, String attributeCode) {
        HyperonDomainObject obj = getDomain(path);
        return obj != null ? obj.getAttribute(attributeCode) : null;
    }

    @Override
    public ParamValue getAttributeValue(String path, String attributeCode, ParamContext ctx, Object... args) {
        HyperonDomainObject obj = getDomain(path);
        // Null when the object at that path or the attribute is missing.
        Optional<HyperonDomainAttribute> attr = obj != null ? obj.getFromAllAttributes(attributeCode) : Optional.empty();
        return attr.map(a -> a.evaluate(ctx, args)).orElse(null);
    }

    @Override
    public boolean isRoot() {
        return parentId == null;
    }

    @Override
    public boolean isAttrDefined(String code) {
        return getFromAllAttributes(code).isPresent();
    }

    @Override
    public boolean isLocalAttr(String code) {
        // Checks the cached list regardless of the dynamic flag and never asks the parent.
        return local().stream().anyMatch(a -> a.getCode().equals(code));
    }

    @Override
    public HyperonDomainAttribute getAttr(String code) {
        return getAttribute(code);
    }

    private ValueHolder holder(String attrCode, HyperonContext ctx) {
        // An unknown code gives a null holder, which the typed getters pass to TypeConverter as a
        // holder of null.
        return getFromAllAttributes(attrCode).map(a -> a.evaluate(ctx)).map(ParamValue::getHolder).orElse(null);
    }

    @Override
    public String getAttrString(String attrCode, HyperonContext ctx) {
        return TypeConverter.getInstance().toStringHolder(holder(attrCode, ctx)).getValue();
    }

    @Override
    public BigDecimal getAttrDecimal(String attrCode, HyperonContext ctx) {
        return TypeConverter.getInstance().toNumberHolder(holder(attrCode, ctx)).getValue();
    }

    @Override
    public double getAttrNumber(String attrCode, HyperonContext ctx) {
        return TypeConverter.getInstance().toNumberHolder(holder(attrCode, ctx)).doubleValue();
    }

    @Override
    public Integer getAttrInteger(String attrCode, HyperonContext ctx) {
        return TypeConverter.getInstance().toNumberHolder(holder(attrCode, ctx)).getInteger();
    }

    @Override
    public Date getAttrDate(String attrCode, HyperonContext ctx) {
        return TypeConverter.getInstance().toDateHolder(holder(attrCode, ctx)).getDate();
    }

    @Override
    public boolean getAttrBoolean(String attrCode, HyperonContext ctx) {
        return TypeConverter.getInstance().toBooleanHolder(holder(attrCode, ctx)).booleanValue();
    }

    @Override
    public String getCallPath() {
        return path;
    }

    @Override
    public HyperonDomainObjectType getTypeCollection() {
        return new HyperonDomainObjectType(typeCode, typeName, collection);
    }

    @Override
    public RegionCached getRegion() {
        // No region code means no region, so callers get null rather than a RegionCached.
        return regionCode != null ? new RegionCached(regionCode) : null;
    }

    @Override
    public List<Tag> getTagList() {
        // Comma-separated and trimmed: " gold , vip" gives tags "gold" and "vip"; null or blank
        // text gives an empty list.
        return StringUtils.isBlank(tags) ? List.of()
                : Arrays.stream(tags.split(",")).map(String::trim).map(Tag::new).collect(Collectors.toList());
    }
}
