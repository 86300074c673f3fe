/*
 * Locates the remote security service and hands out SApiWS proxies. The WSDL location is fixed
 * once in a static field and passed, with the service's qualified name, to javax.xml.ws.Service;
 * getSApiWSPort then asks that Service for a proxy on the SApiWSPort port.
 */
package com.jaldefen.security.ws;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(
                  name = "SApiWSService",
                  targetNamespace = "http://ws.security.jaldefen.com/",
                  wsdlLocation = "http://127.0.0.1:8080/SecAPI-WS/wssapiServlet?wsdl")
public class SApiWSService
    extends Service
{

    /**
     * Set once during class initialisation and used by the no-argument constructor. If the URL
     * literal cannot be parsed, it holds null.
     */
    private final static URL SAPIWSSERVICE_WSDL_LOCATION;

    static {
        URL url = null;
        try {
            url = new URL("http://127.0.0.1:8080/SecAPI-WS/wssapiServlet?wsdl");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        SAPIWSSERVICE_WSDL_LOCATION = url;
    }

    public SApiWSService(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public SApiWSService() {
        super(
            SAPIWSSERVICE_WSDL_LOCATION,
            new QName(
                "http://ws.security.jaldefen.com/",
                "SApiWSService"));
    }

    /**
     *
     * @return returns SApiWS
     */
    @WebEndpoint(name = "SApiWSPort")
    public SApiWS getSApiWSPort() {
        return super.getPort(
            new QName("http://ws.security.jaldefen.com/", "SApiWSPort"),
            SApiWS.class);
    }
}
