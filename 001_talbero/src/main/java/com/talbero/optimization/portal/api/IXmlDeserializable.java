/*
 * Contract for objects that fill their own state from a JDOM element.
 */
package com.talbero.optimization.portal.api;

import org.jdom.Element;

public interface IXmlDeserializable {

    void parseXML(Element inElement);

}
