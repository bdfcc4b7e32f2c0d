// Stand-in for the SmartParam engine fork the runtime was written against, written from its callers.
package org.smartparam.engine.core.type;

public interface Type<H extends ValueHolder> {

    /**
     * Reads the text form that the holder's getString writes; null text gives a holder of null.
     */
    H decode(String text);

    /**
     * Converts a Java object, text included, to this type.
     */
    H convert(Object obj);
}
