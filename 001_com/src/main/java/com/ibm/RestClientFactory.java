package com.ibm;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;

import org.apache.cxf.jaxrs.client.JAXRSClientFactory;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.ibm.igi.common.util.ISIMPropertiesManager;
import com.ibm.igi.ib.scim.client.IdentityBrokerageClient;
import com.ibm.igi.ib.scim.client.IdentityBrokerageClientException;
import com.ibm.igi.ib.scim.client.IdentityBrokerageClientInterface;
import com.jaldefen.profilemanager.common.encryption.RSAEncripter;
import com.jaldefen.toolkit.rest.ObjectMapperFactory;
import com.jaldefen.toolkit.rest.filters.rest.BasicAuthRestFilter;

/**
 * Clients of REST services, made from their annotated interfaces:
 * <ul>
 * <li>the services of the program (getClient) at the address of the setting "pm.rest.url"
 * (system property, or environment variable PM_REST_URL; default http://127.0.0.1:8080/app/rest; the
 * Launcher sets it to the port it listens on);</li>
 * <li>the identity brokerage server (getIBClient, getIBSCIMClient) at the address and with the
 * credentials of its ISIM properties.</li>
 * </ul>
 */
public class RestClientFactory {

	/**
	 * Shared clients, one per service interface, read and written only under the lock on this map.
	 * Clients made with fresh never enter it.
	 */
	private static final Map<Class<?>, Object> CLIENTS = new HashMap<Class<?>, Object>();

	/** The shared client of the service. */
	public static <T> T getClient(Class<T> service) {
		return getClient(service, false);
	}

	/** The client of the service; a new one when fresh is true, else the shared one. */
	public static <T> T getClient(Class<T> service, boolean fresh) {
		// The lock makes the lookup and the creation one step, so two threads asking for the same
		// service share a single client.
		synchronized (CLIENTS) {
			Object client = fresh ? null : CLIENTS.get(service);
			if (client == null) {
				// The address is read at each creation, so a later change of pm.rest.url reaches
				// only clients made after it. Cached clients keep their old address.
				client = JAXRSClientFactory.create(getRestUrl(), service, providers());
				if (!fresh)
					CLIENTS.put(service, client);
			}
			return service.cast(client);
		}
	}

	/** The client of a service of the identity brokerage server. */
	public static <T> T getIBClient(Class<T> service) {
		try {
			ISIMPropertiesManager isim = ISIMPropertiesManager.getInstance();
			// A new client on every call, never cached, with basic credentials from the ISIM
			// properties. An IOException there becomes unchecked, so callers need not declare it.
			return JAXRSClientFactory.create(isim.getIBRestURL(), service, providers(), isim.getIBRestUserId(), getIBPassword(isim), null);
		} catch (IOException e) {
			throw new IllegalStateException("Identity brokerage settings: " + e.getMessage(), e);
		}
	}

	/** The client of the SCIM interface of the identity brokerage server. */
	public static IdentityBrokerageClientInterface getIBSCIMClient() throws IdentityBrokerageClientException {
		try {
			ISIMPropertiesManager isim = ISIMPropertiesManager.getInstance();
			Client client = ClientBuilder.newClient().register(new BasicAuthRestFilter(isim.getIBRestUserId(), getIBPassword(isim)));
			return new IdentityBrokerageClient(client, isim.getIBRestURL());
		} catch (IOException e) {
			throw new IdentityBrokerageClientException(e);
		}
	}

	private static String getIBPassword(ISIMPropertiesManager isim) {
		String password = isim.getIBRestUserPassword();
		// Decrypted only when the properties mark the password as encrypted; otherwise it is used
		// as stored.
		return isim.isIBPasswordEncrypted() ? new RSAEncripter().decrypt(password) : password;
	}

	private static String getRestUrl() {
		// The system property wins over the environment variable. An empty value is still a value,
		// so the default applies only when both are absent.
		String url = System.getProperty("pm.rest.url", System.getenv("PM_REST_URL"));
		return url != null ? url : "http://127.0.0.1:8080/app/rest";
	}

	private static List<Object> providers() {
		// Each client gets its own provider, configured with the program's object mapper.
		JacksonJsonProvider provider = new JacksonJsonProvider();
		provider.setMapper(ObjectMapperFactory.getObjectMapper());
		return Collections.<Object> singletonList(provider);
	}
}
