/**
 * Sets the default XML namespace for the JAXB-mapped types in this package.
 */
@XmlSchema(namespace = "http://ws.security.jaldefen.com/")
package com.jaldefen.security.ws;

import javax.xml.bind.annotation.XmlSchema;
