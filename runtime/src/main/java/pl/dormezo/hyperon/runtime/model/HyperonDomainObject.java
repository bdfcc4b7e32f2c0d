/*
 * Contract of a domain tree node: navigation by path, child collection, parent and child code;
 * attribute lookup split into non-dynamic and dynamic sets; evaluation of attributes with a
 * context; and typed reads that convert the evaluated value. DomainObject implements it, loading
 * other nodes through DomainJdbcDao on each navigation call.
 */
package pl.dormezo.hyperon.runtime.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.smartparam.engine.core.context.ParamContext;
import org.smartparam.engine.core.output.ParamValue;

import pl.dormezo.hyperon.runtime.core.HyperonContext;

/**
 * A node of a profile's domain tree. Children sit in named collections of their parent; paths
 * are made of segments COLLECTION[CODE].
 */
public interface HyperonDomainObject {

    HyperonDomainObject getDomain(String objectPath);

    String getCode();

    String getName();

    String getDescription();

    String getTypeCode();

    String getTypeName();

    String getPath();

    /**
     * In DomainObject this falls back along the parent chain when the node lacks the non-dynamic
     * attribute.
     */
    HyperonDomainAttribute getAttribute(String code);

    boolean isAttrSet(String code);

    List<HyperonDomainAttribute> getAttributes();

    HyperonDomainAttribute getDynamicAttribute(String code);

    /**
     * Optional form that also covers dynamic attributes, so callers tell absent from present
     * without null checks.
     */
    Optional<HyperonDomainAttribute> getFromAllAttributes(String code);

    List<HyperonDomainAttribute> getDynamicAttributes();

    HyperonDomainObject getChild(String propCode, String code);

    List<HyperonDomainObject> getChildren(String propCode);

    HyperonDomainObject getParent();

    HyperonDomainAttribute getAttribute(String path, String attributeCode);

    ParamValue getAttributeValue(String path, String attributeCode, ParamContext ctx, Object... args);

    boolean isRoot();

    boolean isAttrDefined(String code);

    boolean isLocalAttr(String code);

    /**
     * DomainObject answers it exactly as getAttribute(code).
     */
    HyperonDomainAttribute getAttr(String code);

    String getAttrString(String attrCode, HyperonContext ctx);

    BigDecimal getAttrDecimal(String attrCode, HyperonContext ctx);

    double getAttrNumber(String attrCode, HyperonContext ctx);

    Integer getAttrInteger(String attrCode, HyperonContext ctx);

    Date getAttrDate(String attrCode, HyperonContext ctx);

    boolean getAttrBoolean(String attrCode, HyperonContext ctx);

    Integer getId();

    Integer getParentId();

    String getCallPath();

    HyperonDomainObjectType getTypeCollection();

    RegionCached getRegion();

    List<Tag> getTagList();

    String getDigest();
}
