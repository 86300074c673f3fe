/*
 * Serves as the JAXB registry for the security web-service beans. For each payload and fault bean
 * it offers a no-argument creator that returns a new bean, plus a second creator of the same name
 * that wraps an existing bean in a JAXBElement bound to its root element name. Only the wrapping
 * creators use the static QName constants, each constant exactly once, and each repeats the
 * namespace and local name given in its method's XmlElementDecl. Apart from these constants the
 * class keeps no state, so calls can come in any order.
 */
package com.jaldefen.security.ws;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Each constant pairs the single service namespace with an element local name. Marshalling a
     * wrapped bean writes that name as the element tag, so a misspelling here changes the XML
     * without any compile error. The namespace string is repeated in every constant and
     * annotation, so a namespace change must touch all of them.
     */
    private final static QName _StartRepresentedResponse_QNAME = new QName("http://ws.security.jaldefen.com/", "startRepresentedResponse");
    private final static QName _GetResources_QNAME = new QName("http://ws.security.jaldefen.com/", "getResources");
    /**
     * SecurityFWException and PMSecurityException start with a capital letter, unlike the
     * operation elements. QName comparison is case-sensitive, so these local names must keep this
     * exact spelling to match fault details.
     */
    private final static QName _SecurityFWException_QNAME = new QName("http://ws.security.jaldefen.com/", "SecurityFWException");
    private final static QName _SetUserIDAndPwdApplication_QNAME = new QName("http://ws.security.jaldefen.com/", "setUserIDAndPwdApplication");
    private final static QName _GetApplicationAuthResponse_QNAME = new QName("http://ws.security.jaldefen.com/", "getApplicationAuthResponse");
    private final static QName _CheckUserIDAndPwdApplicationResponse_QNAME = new QName("http://ws.security.jaldefen.com/",
            "checkUserIDAndPwdApplicationResponse");
    private final static QName _StartRepresented_QNAME = new QName("http://ws.security.jaldefen.com/", "startRepresented");
    private final static QName _ChangePasswordResponse_QNAME = new QName("http://ws.security.jaldefen.com/", "changePasswordResponse");
    private final static QName _CheckUserIDAndPwdApplication_QNAME = new QName("http://ws.security.jaldefen.com/", "checkUserIDAndPwdApplication");
    private final static QName _GetResourcesResponse_QNAME = new QName("http://ws.security.jaldefen.com/", "getResourcesResponse");
    private final static QName _ChangeUserIDAndPwdApplicationResponse_QNAME = new QName("http://ws.security.jaldefen.com/",
            "changeUserIDAndPwdApplicationResponse");
    private final static QName _ChangePassword_QNAME = new QName("http://ws.security.jaldefen.com/", "changePassword");
    private final static QName _LoginDNResponse_QNAME = new QName("http://ws.security.jaldefen.com/", "loginDNResponse");
    private final static QName _GetApplicationAuth_QNAME = new QName("http://ws.security.jaldefen.com/", "getApplicationAuth");
    /**
     * The local name loginSAML_1_0 keeps underscores that the Java names LoginSAML10 and
     * _LoginSAML10_QNAME drop, so searching the code for the element name will not turn up the
     * class.
     */
    private final static QName _LoginSAML10_QNAME = new QName("http://ws.security.jaldefen.com/", "loginSAML_1_0");
    private final static QName _LoginResponse_QNAME = new QName("http://ws.security.jaldefen.com/", "loginResponse");
    private final static QName _StopRepresented_QNAME = new QName("http://ws.security.jaldefen.com/", "stopRepresented");
    private final static QName _LoginDN_QNAME = new QName("http://ws.security.jaldefen.com/", "loginDN");
    private final static QName _GetOUChildrenResponse_QNAME = new QName("http://ws.security.jaldefen.com/", "getOUChildrenResponse");
    private final static QName _LoginAPResponse_QNAME = new QName("http://ws.security.jaldefen.com/", "loginAPResponse");
    /**
     * login, loginAP, loginDN and loginSAML_1_0 are four separate request elements. Each has its
     * own response element and its own constant here.
     */
    private final static QName _Login_QNAME = new QName("http://ws.security.jaldefen.com/", "login");
    private final static QName _ChangeUserIDAndPwdApplication_QNAME = new QName("http://ws.security.jaldefen.com/", "changeUserIDAndPwdApplication");
    private final static QName _StopRepresentedResponse_QNAME = new QName("http://ws.security.jaldefen.com/", "stopRepresentedResponse");
    private final static QName _CheckAccountApplication_QNAME = new QName("http://ws.security.jaldefen.com/", "checkAccountApplication");
    private final static QName _SetUserIDAndPwdApplicationResponse_QNAME = new QName("http://ws.security.jaldefen.com/",
            "setUserIDAndPwdApplicationResponse");
    private final static QName _Refresh_QNAME = new QName("http://ws.security.jaldefen.com/", "refresh");
    private final static QName _LoginSAML10Response_QNAME = new QName("http://ws.security.jaldefen.com/", "loginSAML_1_0Response");
    private final static QName _CheckAccountApplicationResponse_QNAME = new QName("http://ws.security.jaldefen.com/", "checkAccountApplicationResponse");
    private final static QName _GetOUChildren_QNAME = new QName("http://ws.security.jaldefen.com/", "getOUChildren");
    private final static QName _RefreshResponse_QNAME = new QName("http://ws.security.jaldefen.com/", "refreshResponse");
    private final static QName _LoginAP_QNAME = new QName("http://ws.security.jaldefen.com/", "loginAP");
    private final static QName _PMSecurityException_QNAME = new QName("http://ws.security.jaldefen.com/", "PMSecurityException");

    /**
     * This public no-argument constructor lets JAXB or callers create the registry. It has nothing
     * to set because the QName constants are static and are initialised when the class loads.
     */
    public ObjectFactory() {
    }

    /**
     * No-argument creators return a fresh bean on every call. For the beans shown in this package,
     * list fields stay null until their getters run, and string fields start as null.
     */
    public GetApplicationAuth createGetApplicationAuth() {
        return new GetApplicationAuth();
    }

    /**
     * Typical use: take the bean from here, set arg0, arg2 and arg3 through setters, add arg1
     * values to the list returned by getArg1, then pass the bean to
     * createGetResources(GetResources) to get a root element for marshalling.
     */
    public GetResources createGetResources() {
        return new GetResources();
    }

    /**
     * The new Refresh has arg0 null until setArg0 is called.
     */
    public Refresh createRefresh() {
        return new Refresh();
    }

    public SetUserIDAndPwdApplication createSetUserIDAndPwdApplication() {
        return new SetUserIDAndPwdApplication();
    }

    public RefreshResponse createRefreshResponse() {
        return new RefreshResponse();
    }

    public LoginSAML10 createLoginSAML10() {
        return new LoginSAML10();
    }

    public GetApplicationAuthResponse createGetApplicationAuthResponse() {
        return new GetApplicationAuthResponse();
    }

    public CheckAccountApplication createCheckAccountApplication() {
        return new CheckAccountApplication();
    }

    /**
     * The new response holds no return list yet. Its first getReturn call creates an empty one, so
     * reading before unmarshalling yields an empty list rather than null.
     */
    public GetOUChildrenResponse createGetOUChildrenResponse() {
        return new GetOUChildrenResponse();
    }

    public GetResourcesResponse createGetResourcesResponse() {
        return new GetResourcesResponse();
    }

    public CheckAccountApplicationResponse createCheckAccountApplicationResponse() {
        return new CheckAccountApplicationResponse();
    }

    public StopRepresented createStopRepresented() {
        return new StopRepresented();
    }

    public Login createLogin() {
        return new Login();
    }

    public ChangePassword createChangePassword() {
        return new ChangePassword();
    }

    public SetUserIDAndPwdApplicationResponse createSetUserIDAndPwdApplicationResponse() {
        return new SetUserIDAndPwdApplicationResponse();
    }

    /**
     * The wrapper for this bean, createSecurityFWException(SecurityFWException), uses the
     * capitalised local name held in _SecurityFWException_QNAME.
     */
    public SecurityFWException createSecurityFWException() {
        return new SecurityFWException();
    }

    public StartRepresented createStartRepresented() {
        return new StartRepresented();
    }

    public LoginAP createLoginAP() {
        return new LoginAP();
    }

    public LoginDN createLoginDN() {
        return new LoginDN();
    }

    /**
     * Creates a bean with no fields. Once wrapped by its JAXBElement creator, it marshals as a
     * single childless element.
     */
    public ChangeUserIDAndPwdApplicationResponse createChangeUserIDAndPwdApplicationResponse() {
        return new ChangeUserIDAndPwdApplicationResponse();
    }

    public CheckUserIDAndPwdApplicationResponse createCheckUserIDAndPwdApplicationResponse() {
        return new CheckUserIDAndPwdApplicationResponse();
    }

    public StartRepresentedResponse createStartRepresentedResponse() {
        return new StartRepresentedResponse();
    }

    public CheckUserIDAndPwdApplication createCheckUserIDAndPwdApplication() {
        return new CheckUserIDAndPwdApplication();
    }

    public LoginResponse createLoginResponse() {
        return new LoginResponse();
    }

    /**
     * Request bean for getOUChildren. Its reply bean, built by createGetOUChildrenResponse,
     * carries string arrays.
     */
    public GetOUChildren createGetOUChildren() {
        return new GetOUChildren();
    }

    public ChangePasswordResponse createChangePasswordResponse() {
        return new ChangePasswordResponse();
    }

    public ChangeUserIDAndPwdApplication createChangeUserIDAndPwdApplication() {
        return new ChangeUserIDAndPwdApplication();
    }

    public LoginAPResponse createLoginAPResponse() {
        return new LoginAPResponse();
    }

    public LoginDNResponse createLoginDNResponse() {
        return new LoginDNResponse();
    }

    /**
     * Builds a PMSecurityException bean. PMSecurityException_Exception takes such a bean as its
     * faultInfo when it is constructed; this factory never builds that exception.
     */
    public PMSecurityException createPMSecurityException() {
        return new PMSecurityException();
    }

    /**
     * Response bean for stopRepresented. It pairs with
     * createStopRepresentedResponse(StopRepresentedResponse), which adds the element name needed
     * to marshal it as a root.
     */
    public StopRepresentedResponse createStopRepresentedResponse() {
        return new StopRepresentedResponse();
    }

    public LoginSAML10Response createLoginSAML10Response() {
        return new LoginSAML10Response();
    }

    /**
     * Each bean has two creators with the same name: the no-argument one builds a bean, and this
     * one-argument overload wraps an existing one, so Java tells them apart by arity. The wrapper
     * supplies the element name that the bean classes shown here lack, since they carry XmlType
     * but no XmlRootElement. The null scope argument makes JAXBElement treat the declaration as
     * global.
     */
    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "startRepresentedResponse")
    public JAXBElement<StartRepresentedResponse> createStartRepresentedResponse(final StartRepresentedResponse value) {
        return new JAXBElement<StartRepresentedResponse>(_StartRepresentedResponse_QNAME, StartRepresentedResponse.class, null, value);
    }

    /**
     * Example: a GetResources bean with arg0, arg2 and arg3 set and two items in arg1 marshals as
     * one getResources element. It holds arg0, then two arg1 elements, then arg2 and arg3, in
     * propOrder order. An empty arg1 list writes no arg1 element.
     */
    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "getResources")
    public JAXBElement<GetResources> createGetResources(final GetResources value) {
        return new JAXBElement<GetResources>(_GetResources_QNAME, GetResources.class, null, value);
    }

    /**
     * Declares the SecurityFWException fault element. It wraps the bean exactly as the payload
     * creators do, with the class as the declared type.
     */
    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "SecurityFWException")
    public JAXBElement<SecurityFWException> createSecurityFWException(final SecurityFWException value) {
        return new JAXBElement<SecurityFWException>(_SecurityFWException_QNAME, SecurityFWException.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "setUserIDAndPwdApplication")
    public JAXBElement<SetUserIDAndPwdApplication> createSetUserIDAndPwdApplication(final SetUserIDAndPwdApplication value) {
        return new JAXBElement<SetUserIDAndPwdApplication>(_SetUserIDAndPwdApplication_QNAME, SetUserIDAndPwdApplication.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "getApplicationAuthResponse")
    public JAXBElement<GetApplicationAuthResponse> createGetApplicationAuthResponse(final GetApplicationAuthResponse value) {
        return new JAXBElement<GetApplicationAuthResponse>(_GetApplicationAuthResponse_QNAME, GetApplicationAuthResponse.class, null, value);
    }

    /**
     * Each method chooses its QName constant and its Class argument separately. Pairing a bean
     * with another element's constant would still compile, but it would marshal the bean under
     * that other name.
     */
    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "checkUserIDAndPwdApplicationResponse")
    public JAXBElement<CheckUserIDAndPwdApplicationResponse> createCheckUserIDAndPwdApplicationResponse(final CheckUserIDAndPwdApplicationResponse value) {
        return new JAXBElement<CheckUserIDAndPwdApplicationResponse>(_CheckUserIDAndPwdApplicationResponse_QNAME, CheckUserIDAndPwdApplicationResponse.class,
                null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "startRepresented")
    public JAXBElement<StartRepresented> createStartRepresented(final StartRepresented value) {
        return new JAXBElement<StartRepresented>(_StartRepresented_QNAME, StartRepresented.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "changePasswordResponse")
    public JAXBElement<ChangePasswordResponse> createChangePasswordResponse(final ChangePasswordResponse value) {
        return new JAXBElement<ChangePasswordResponse>(_ChangePasswordResponse_QNAME, ChangePasswordResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "checkUserIDAndPwdApplication")
    public JAXBElement<CheckUserIDAndPwdApplication> createCheckUserIDAndPwdApplication(final CheckUserIDAndPwdApplication value) {
        return new JAXBElement<CheckUserIDAndPwdApplication>(_CheckUserIDAndPwdApplication_QNAME, CheckUserIDAndPwdApplication.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "getResourcesResponse")
    public JAXBElement<GetResourcesResponse> createGetResourcesResponse(final GetResourcesResponse value) {
        return new JAXBElement<GetResourcesResponse>(_GetResourcesResponse_QNAME, GetResourcesResponse.class, null, value);
    }

    /**
     * Wrapping the field-less response bean gives one changeUserIDAndPwdApplicationResponse
     * element with no children, and that element is the whole reply.
     */
    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "changeUserIDAndPwdApplicationResponse")
    public JAXBElement<ChangeUserIDAndPwdApplicationResponse> createChangeUserIDAndPwdApplicationResponse(final ChangeUserIDAndPwdApplicationResponse value) {
        return new JAXBElement<ChangeUserIDAndPwdApplicationResponse>(_ChangeUserIDAndPwdApplicationResponse_QNAME,
                ChangeUserIDAndPwdApplicationResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "changePassword")
    public JAXBElement<ChangePassword> createChangePassword(final ChangePassword value) {
        return new JAXBElement<ChangePassword>(_ChangePassword_QNAME, ChangePassword.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "loginDNResponse")
    public JAXBElement<LoginDNResponse> createLoginDNResponse(final LoginDNResponse value) {
        return new JAXBElement<LoginDNResponse>(_LoginDNResponse_QNAME, LoginDNResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "getApplicationAuth")
    public JAXBElement<GetApplicationAuth> createGetApplicationAuth(final GetApplicationAuth value) {
        return new JAXBElement<GetApplicationAuth>(_GetApplicationAuth_QNAME, GetApplicationAuth.class, null, value);
    }

    /**
     * The annotation name and _LoginSAML10_QNAME must stay identical, underscores included, so
     * that the declaration and the wrapped element agree.
     */
    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "loginSAML_1_0")
    public JAXBElement<LoginSAML10> createLoginSAML10(final LoginSAML10 value) {
        return new JAXBElement<LoginSAML10>(_LoginSAML10_QNAME, LoginSAML10.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "loginResponse")
    public JAXBElement<LoginResponse> createLoginResponse(final LoginResponse value) {
        return new JAXBElement<LoginResponse>(_LoginResponse_QNAME, LoginResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "stopRepresented")
    public JAXBElement<StopRepresented> createStopRepresented(final StopRepresented value) {
        return new JAXBElement<StopRepresented>(_StopRepresented_QNAME, StopRepresented.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "loginDN")
    public JAXBElement<LoginDN> createLoginDN(final LoginDN value) {
        return new JAXBElement<LoginDN>(_LoginDN_QNAME, LoginDN.class, null, value);
    }

    /**
     * Example: a GetOUChildrenResponse whose return list holds two string arrays marshals as one
     * getOUChildrenResponse element with two return children, one per array.
     */
    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "getOUChildrenResponse")
    public JAXBElement<GetOUChildrenResponse> createGetOUChildrenResponse(final GetOUChildrenResponse value) {
        return new JAXBElement<GetOUChildrenResponse>(_GetOUChildrenResponse_QNAME, GetOUChildrenResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "loginAPResponse")
    public JAXBElement<LoginAPResponse> createLoginAPResponse(final LoginAPResponse value) {
        return new JAXBElement<LoginAPResponse>(_LoginAPResponse_QNAME, LoginAPResponse.class, null, value);
    }

    /**
     * Wraps a Login request under the element login, giving a root element that a JAXB Marshaller
     * can write directly.
     */
    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "login")
    public JAXBElement<Login> createLogin(final Login value) {
        return new JAXBElement<Login>(_Login_QNAME, Login.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "changeUserIDAndPwdApplication")
    public JAXBElement<ChangeUserIDAndPwdApplication> createChangeUserIDAndPwdApplication(final ChangeUserIDAndPwdApplication value) {
        return new JAXBElement<ChangeUserIDAndPwdApplication>(_ChangeUserIDAndPwdApplication_QNAME, ChangeUserIDAndPwdApplication.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "stopRepresentedResponse")
    public JAXBElement<StopRepresentedResponse> createStopRepresentedResponse(final StopRepresentedResponse value) {
        return new JAXBElement<StopRepresentedResponse>(_StopRepresentedResponse_QNAME, StopRepresentedResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "checkAccountApplication")
    public JAXBElement<CheckAccountApplication> createCheckAccountApplication(final CheckAccountApplication value) {
        return new JAXBElement<CheckAccountApplication>(_CheckAccountApplication_QNAME, CheckAccountApplication.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "setUserIDAndPwdApplicationResponse")
    public JAXBElement<SetUserIDAndPwdApplicationResponse> createSetUserIDAndPwdApplicationResponse(final SetUserIDAndPwdApplicationResponse value) {
        return new JAXBElement<SetUserIDAndPwdApplicationResponse>(_SetUserIDAndPwdApplicationResponse_QNAME,
                SetUserIDAndPwdApplicationResponse.class, null, value);
    }

    /**
     * Wraps a Refresh request. With arg0 set, the result is a refresh element with one arg0 child;
     * with arg0 null, that child is left out.
     */
    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "refresh")
    public JAXBElement<Refresh> createRefresh(final Refresh value) {
        return new JAXBElement<Refresh>(_Refresh_QNAME, Refresh.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "loginSAML_1_0Response")
    public JAXBElement<LoginSAML10Response> createLoginSAML10Response(final LoginSAML10Response value) {
        return new JAXBElement<LoginSAML10Response>(_LoginSAML10Response_QNAME, LoginSAML10Response.class, null, value);
    }

    /**
     * The generic parameter ties the wrapper to CheckAccountApplicationResponse, so getValue on
     * the result returns that bean without a cast.
     */
    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "checkAccountApplicationResponse")
    public JAXBElement<CheckAccountApplicationResponse> createCheckAccountApplicationResponse(final CheckAccountApplicationResponse value) {
        return new JAXBElement<CheckAccountApplicationResponse>(_CheckAccountApplicationResponse_QNAME, CheckAccountApplicationResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "getOUChildren")
    public JAXBElement<GetOUChildren> createGetOUChildren(final GetOUChildren value) {
        return new JAXBElement<GetOUChildren>(_GetOUChildren_QNAME, GetOUChildren.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "refreshResponse")
    public JAXBElement<RefreshResponse> createRefreshResponse(final RefreshResponse value) {
        return new JAXBElement<RefreshResponse>(_RefreshResponse_QNAME, RefreshResponse.class, null, value);
    }

    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "loginAP")
    public JAXBElement<LoginAP> createLoginAP(final LoginAP value) {
        return new JAXBElement<LoginAP>(_LoginAP_QNAME, LoginAP.class, null, value);
    }

    /**
     * The element name and namespace here match the WebFault annotation on
     * PMSecurityException_Exception, and that match is what ties a PMSecurityException fault
     * detail to that exception class. Renaming one side alone breaks the link.
     */
    @XmlElementDecl(namespace = "http://ws.security.jaldefen.com/", name = "PMSecurityException")
    public JAXBElement<PMSecurityException> createPMSecurityException(final PMSecurityException value) {
        return new JAXBElement<PMSecurityException>(_PMSecurityException_QNAME, PMSecurityException.class, null, value);
    }

}
