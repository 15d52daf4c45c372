package com.fenbefen.security.cert;

import com.fenbefen.system.asn1.oid.Asn1Bootstrap;
import com.fenbefen.system.asn1.oid.Asn1BitString;
import com.fenbefen.system.asn1.oid.Asn1Boolean;
import com.fenbefen.system.asn1.oid.Asn1Exception;
import com.fenbefen.system.asn1.oid.Asn1Integer;
import com.fenbefen.system.asn1.oid.Asn1Object;
import com.fenbefen.system.asn1.oid.Asn1OctetString;
import com.fenbefen.system.asn1.oid.Asn1Sequence;
import com.fenbefen.system.asn1.oid.Asn1Set;
import com.fenbefen.system.asn1.oid.Asn1Tagged;
import com.fenbefen.system.asn1.oid.ObjectIdentifier;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class collecting information from an X509Certificate.
 * 
 */
public class CertificateInfo {

    /** Flag for not verified certificate. */
    public static final int VERIFY_NONE = 0x00;

    /** Flag for certificate with verified signature. */
    public static final int VERIFY_SIGNATURE = 0x01;

    /** Flag for certificate with verified issuer. */
    public static final int VERIFY_ISSUER = 0x02;

    /** Flag for certificate with verified validity. */
    public static final int VERIFY_VALIDITY = 0x04;

    /** Flag for certificate with verified certificate chain. */
    public static final int VERIFY_CHAIN = 0x08;

    /** Pattern for Common Name OID definition. */
    private static int[] OID_COMMON_NAME = {2, 5, 4, 3};

    /** Pattern for Organization Unit OID definition. */
    private static int[] OID_ORG_UNIT = {2, 5, 4, 11};

    /** Pattern for Organization OID definition. */
    private static int[] OID_ORGANIZATION = {2, 5, 4, 10};

    /** Binary representation of the whole certificate. */
    private byte[] encoded = null;

    /** X509 certificate version. */
    private long version = -1;

    /** X509 certificate serial number. */
    private BigInteger serialNumber = null;

    /**
     * Binary representation of the 'To-be-signed' fields of the certificate (for verification
     * purpose).
     */
    private byte[] tbsBytes = null;

    /** Attributes of the Issuer DN. */
    private Vector<Attribute> issuerAttributes = new Vector<Attribute>();

    /** Binary version of the Issuer DN. */
    private byte[] issuerEncoded = null;

    /** Common Name of the Issuer DN. */
    private String issuerCn = null;

    /** Organization Unit of the Issuer DN. */
    private String issuerOrgUnit = null;

    /** Organization of the Issuer DN. */
    private String issuerOrganization = null;

    /** Unique ID of the Issuer. */
    private byte[] issuerUniqueId = null;

    /** Attributes of the Subject DN. */
    private Vector<Attribute> subjectAttributes = new Vector<Attribute>();

    /** Binary version of the Subject DN. */
    private byte[] subjectEncoded = null;

    /** Common Name of the Subject DN. */
    private String subjectCn = null;

    /** Organization Unit of the Subject DN. */
    private String subjectOrgUnit = null;

    /** Organization of the Subject DN. */
    private String subjectOrganization = null;

    /** Unique ID of the Subject. */
    private byte[] subjectUniqueId = null;

    /** Public Key Algorithm OID. */
    private int[] publicKeyAlgorithmOid = null;

    /** Public Key Algorithm name. */
    private String publicKeyAlgorithmName = null;

    /** Public Key Algorithm Parameter. */
    private byte[] publicKeyAlgParams = null;

    /** Public Key ASN1 encoding. */
    private byte[] publicKeyBits = null;

    /** Not before certificate validity. */
    private Date notBefore = null;

    /** Not after certificate validity. */
    private Date notAfter = null;

    /** X509 extensions. */
    private Vector<Extension> extensions = new Vector<Extension>();

    /** Signature Algorithm OID. */
    private int[] signatureAlgOid = null;

    /** Signature Algorithm Name. */
    private String signatureAlgName = null;

    /** Signature Algorithm Parameters */
    private byte[] signatureAlgParams = null;

    /** Signature value. */
    private byte[] signature = null;

    /** Validity flags */
    private int flags = 0;

    /** Certificate names */
    private Vector<String> names = new Vector<String>();

    /**
     * Creates the certificate info object with the binary presentation of the certificate.
     * 
     * @param encoded encoded certificate
     * @throws Asn1Exception IO or parsing error
     */
    public CertificateInfo(final byte[] encoded) throws Asn1Exception {
        // Store the full certificate
        // -----------------------------
        final int size = encoded.length;
        // The input is copied, so later changes to the caller's array do not alter the parsed
        // fields or the registry fingerprint.
        this.encoded = new byte[size];
        System.arraycopy(encoded, 0, this.encoded, 0, size);
        // Decode the ASN.1 structure
        // ---------------------------------
        final ByteArrayInputStream is = new ByteArrayInputStream(this.encoded);
        Asn1Bootstrap.bootstrap();
        // The top level of an X.509 certificate holds tbsCertificate, signatureAlgorithm and
        // signatureValue, in that order. Input of another shape fails with a ClassCastException
        // rather than an Asn1Exception.
        final Asn1Sequence certificateSequence = (Asn1Sequence) Asn1Object.parse(is);
        // Parse the certificate
        // ------------------------------
        certificateSequence.open();
        final Asn1Sequence tbsSequence = (Asn1Sequence) certificateSequence.next();
        final Asn1Sequence signatureSequence = (Asn1Sequence) certificateSequence.next();
        final Asn1BitString signatureBitString = (Asn1BitString) certificateSequence.next();
        // Store TBS and signature
        tbsBytes = tbsSequence.getRawBytes();
        signature = (byte[]) signatureBitString.getValue();
        // Parse the certificate parts
        parseTbs(tbsSequence);
        parseSignatureAlgorithm(signatureSequence);
    }

    /**
     * Gets the binary encoded certificate.
     * 
     * @return whole certificate in its binary encoding
     */
    public byte[] getEncoded() {
        // Returns the stored array itself, so changes made through it also change the fingerprint
        // CertificateRegistry computes.
        return encoded;
    }

    /**
     * Gets the certificate version.
     * 
     * @return version
     */
    public long getVersion() {
        return version;
    }

    /**
     * Gets the certificate serial number.
     * 
     * @return serial number
     */
    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    /**
     * Gets the issuer attributes.
     * 
     * @return attributes
     */
    public Enumeration<Attribute> getIssuerAttributes() {
        return issuerAttributes.elements();
    }

    /**
     * Returns the issuer Unique Identification.
     * 
     * @return unique id
     */
    public byte[] getIssuerUniqueId() {
        return issuerUniqueId;
    }

    /**
     * Gets the subject attributes.
     * 
     * @return attributes
     */
    public Enumeration<Attribute> getSubjectAttributes() {
        return subjectAttributes.elements();
    }

    /**
     * Returns the subject Unique Identification.
     * 
     * @return unique id
     */
    public byte[] getSubjectUniqueId() {
        return subjectUniqueId;
    }

    /**
     * Gets the public key algorithm.
     * 
     * @return algorithm reference (Oid)
     */
    public int[] getPublicKeyAlgorithmOid() {
        return publicKeyAlgorithmOid;
    }

    /**
     * Gets the public key algorithm name.
     * 
     * @return name
     */
    public String getPublicKeyAlgorithmName() {
        return publicKeyAlgorithmName;
    }

    /**
     * Gets the public key algorithm parameter.
     * 
     * @return parameter
     */
    public byte[] getPublicKeyAlgParams() {
        return publicKeyAlgParams;
    }

    /**
     * Gets the public key as ASN.1 encoding.
     * 
     * @return ASN.1 encoded public key.
     */
    public byte[] getPublicKeyBits() {
        return publicKeyBits;
    }

    /**
     * Returns the start date of the certificate validity.
     * 
     * @return validity date
     */
    public Date getNotBefore() {
        return notBefore;
    }

    /**
     * Returns the end date of the certificate validity.
     * 
     * @return validity date
     */
    public Date getNotAfter() {
        return notAfter;
    }

    /**
     * Gets the certificate extensions.
     * 
     * @return extensions
     */
    public Enumeration<Extension> getExtensions() {
        return extensions.elements();
    }

    /**
     * Gets the number of certificate extensions.
     * 
     * @return count
     */
    public int getExtensionCount() {
        return extensions.size();
    }

    /**
     * Gets the certificate Signature Algorithm OID.
     * 
     * @return Oid
     */
    public int[] getSignatureAlgOid() {
        return signatureAlgOid;
    }

    /**
     * Gets the certificate Signature Algorithm name.
     * 
     * @return name
     */
    public String getSignatureAlgName() {
        return signatureAlgName;
    }

    /**
     * Gets the certificate Signature Algorithm parameter.
     * 
     * @return parameter
     */
    public byte[] getSignatureAlgParams() {
        return signatureAlgParams;
    }

    /**
     * Returns the certificate signature as defined by the signature algorithm.
     * 
     * @return certificate signature
     */
    public byte[] getSignature() {
        return signature;
    }

    /**
     * Extracts the certificate fields from the TBS sequence.
     * 
     * @param tbsSequence TBS sequence
     * @throws Asn1Exception bad X509 specification
     */
    private void parseTbs(final Asn1Sequence tbsSequence) throws Asn1Exception {
        tbsSequence.open();
        Asn1Object testObject = tbsSequence.next();
        // The version field is an optional explicit tag. When the first element is already an
        // INTEGER, that element is the serial number and the certificate is version 1.
        if (testObject instanceof Asn1Integer) {
            // Certificate is a v1 one
            version = 0L;
            serialNumber = ((Asn1Integer) testObject).getBigInteger();
        } else if (testObject instanceof Asn1Tagged) {
            // Certificate is at least a v2 or v3 one
            final Asn1Tagged versionTag = (Asn1Tagged) testObject;
            versionTag.open();
            final Asn1Integer versionValue = (Asn1Integer) versionTag.getContent();
            // The encoded value is one less than the X.509 version: 2 means v3 and 1 means v2. The
            // v1 branch stores 0 on the same scale.
            version = versionValue.getLongValue();
            testObject = tbsSequence.next();
            final Asn1Integer serialValue = (Asn1Integer) testObject;
            serialNumber = serialValue.getBigInteger();
        } else {
            throw new Asn1Exception("Certificate not conform X509");
        }
        // Skips the signature algorithm held inside the TBS part. Only the outer one is parsed, in
        // parseSignatureAlgorithm.
        tbsSequence.next();
        // Extract parameters
        Asn1Sequence issuerSequence = (Asn1Sequence) tbsSequence.next();
        Asn1Sequence validitySequence = (Asn1Sequence) tbsSequence.next();
        Asn1Sequence subjectSequence = (Asn1Sequence) tbsSequence.next();
        Asn1Sequence subjPublicKeyInfoSequence = (Asn1Sequence) tbsSequence.next();
        // Extract optional part
        Asn1Sequence extensionSequence = null;
        // The remaining elements must be context tags: [1] is the issuer unique ID, [2] the
        // subject unique ID and [3] the extensions. Other tag numbers are ignored, and an untagged
        // element fails the cast.
        while (tbsSequence.hasNext()) {
            final Asn1Tagged optionalTag = (Asn1Tagged) tbsSequence.next();
            final int tag = optionalTag.getTag();
            switch (tag) {
                case 0x01:
                    optionalTag.open();
                    final Asn1BitString uniqueIdString = (Asn1BitString) optionalTag.getContent();
                    // Stays null when tag [1] is absent; the same holds for the subject ID and tag
                    // [2].
                    issuerUniqueId = uniqueIdString.getBytes();
                    break;
                case 0x02:
                    optionalTag.open();
                    final Asn1BitString subUniqueIdString =
                            (Asn1BitString) optionalTag.getContent();
                    subjectUniqueId = subUniqueIdString.getBytes();
                    break;
                case 0x03:
                    optionalTag.open();
                    extensionSequence = (Asn1Sequence) optionalTag.getContent();
                    break;
            }
        }
        // Process parameters
        parseIssuer(issuerSequence);
        parseValidity(validitySequence);
        parseSubject(subjectSequence);
        parsePublicKey(subjPublicKeyInfoSequence);
        parseExtensions(extensionSequence);
    }

    /**
     * Extracts the Issuer attributes and certificate fields from the issuer sequence.
     * 
     * @param issuerSequence sequence to parse
     * @throws Asn1Exception IO or format error
     */
    private void parseIssuer(final Asn1Sequence issuerSequence) throws Asn1Exception {
        // Store the binary issuer for internal reference
        issuerEncoded = issuerSequence.getBytes();
        // Open sequence
        issuerSequence.open();
        Asn1Object next;
        Asn1Set attributeSet;
        Asn1Sequence attribSequence;
        Asn1Object valueObject;
        ObjectIdentifier oidObject;
        Attribute attribute = null;
        // Each element of the name is a SET, read through getContent as one type-and-value
        // SEQUENCE. Every attribute is kept in order, but a repeated CN, OU or O overwrites the
        // field, so the last one wins.
        while (issuerSequence.hasNext()) {
            next = issuerSequence.next();
            attributeSet = (Asn1Set) next;
            attributeSet.open();
            attribSequence = (Asn1Sequence) attributeSet.getContent();
            attribSequence.open();
            oidObject = (ObjectIdentifier) attribSequence.next();
            valueObject = attribSequence.next();
            attribute = new Attribute((int[]) oidObject.getValue(), oidObject.getOidString(),
                    valueObject.getContentBytes());
            // Store the attribute
            issuerAttributes.addElement(attribute);
            // Extract certificate fields
            // Common Name
            if (attribute.matches(OID_COMMON_NAME)) {
                issuerCn = attribute.getValue();
            }
            // Organization Unit
            if (attribute.matches(OID_ORG_UNIT)) {
                issuerOrgUnit = attribute.getValue();
            }
            // Organization
            if (attribute.matches(OID_ORGANIZATION)) {
                issuerOrganization = attribute.getValue();
            }
        }
    }

    /**
     * Extracts the validity data from the Vaidity ASN1 sequence.
     * 
     * @param validitySequence validity sequence
     * @throws Asn1Exception invalid format or IO error
     */
    private void parseValidity(final Asn1Sequence validitySequence) throws Asn1Exception {
        validitySequence.open();
        Asn1Object notBeforeObject = validitySequence.next();
        Asn1Object notAfterObject = validitySequence.next();
        // Both validity values must decode to Date, otherwise the cast throws.
        notBefore = (Date) notBeforeObject.getValue();
        notAfter = (Date) notAfterObject.getValue();
    }

    /**
     * Parses the subject sequence, extracting all subject data
     * 
     * @param subjectSequence subject sequence to parse
     * @throws Asn1Exception parsing error
     */
    private void parseSubject(final Asn1Sequence subjectSequence) throws Asn1Exception {
        // Store the binary version of the subject for internal reference
        subjectEncoded = subjectSequence.getBytes();
        // Open sequence
        subjectSequence.open();
        Asn1Object next;
        Asn1Set attributeSet;
        Asn1Sequence attribSequence;
        Asn1Object valueObject;
        ObjectIdentifier oidObject;
        Attribute attribute = null;
        // This is the same walk as for the issuer: all attributes are kept in order, and the last
        // repeated CN, OU or O wins.
        while (subjectSequence.hasNext()) {
            next = subjectSequence.next();
            attributeSet = (Asn1Set) next;
            attributeSet.open();
            attribSequence = (Asn1Sequence) attributeSet.getContent();
            attribSequence.open();
            oidObject = (ObjectIdentifier) attribSequence.next();
            valueObject = attribSequence.next();
            attribute = new Attribute((int[]) oidObject.getValue(), oidObject.getOidString(),
                    valueObject.getContentBytes());
            // Store the attribute
            subjectAttributes.addElement(attribute);
            // Extract certificate fields
            // Common Name
            if (attribute.matches(OID_COMMON_NAME)) {
                subjectCn = attribute.getValue();
            }
            // Organization Unit
            if (attribute.matches(OID_ORG_UNIT)) {
                subjectOrgUnit = attribute.getValue();
            }
            // Organization
            if (attribute.matches(OID_ORGANIZATION)) {
                subjectOrganization = attribute.getValue();
            }
        }
    }

    /**
     * Parses the public key data from the subject ASN1 sequence.
     * 
     * @param pkeySequence public key ASN1 sequence
     * @throws Asn1Exception IO or parsing error
     */
    private void parsePublicKey(final Asn1Sequence pkeySequence) throws Asn1Exception {
        pkeySequence.open();
        // SubjectPublicKeyInfo is an algorithm sequence followed by the key BIT STRING.
        Asn1Sequence algorithmSequence = (Asn1Sequence) pkeySequence.next();
        Asn1BitString keyDataValue = (Asn1BitString) pkeySequence.next();
        // Get the algorithm data
        algorithmSequence.open();
        ObjectIdentifier algorithmIdentifier = (ObjectIdentifier) algorithmSequence.next();
        Asn1Object parameters = algorithmSequence.next();
        // Store the data
        publicKeyAlgorithmOid = (int[]) algorithmIdentifier.getValue();
        publicKeyAlgorithmName = algorithmIdentifier.getOidString();
        // Kept only when a byte[]; other values (such as a curve identifier) leave it null.
        Object parametersValue = parameters.getValue();
        publicKeyAlgParams = (parametersValue instanceof byte[]) ? (byte[]) parametersValue : null;
        publicKeyBits = (byte[]) keyDataValue.getValue();
    }

    /**
     * Parses the certificate extensions.
     * 
     * @param extensionSequence ASN.1 extension sequence
     * @throws Asn1Exception IO or parsing error
     */
    private void parseExtensions(final Asn1Sequence extensionSequence) throws Asn1Exception {
        // Null means tag [3] was absent. The extension list then stays empty and getExtensionCount
        // returns 0.
        if (extensionSequence == null) {
            // No extensions
            return;
        }
        // Open the sequence
        extensionSequence.open();
        Asn1Sequence singleExtension;
        ObjectIdentifier oidags;
        Asn1Object testObject;
        Asn1OctetString octetString;
        Asn1Boolean uncertainCriticality;
        Extension extension = null;
        while (extensionSequence.hasNext()) {
            singleExtension = (Asn1Sequence) extensionSequence.next();
            singleExtension.open();
            oidags = (ObjectIdentifier) singleExtension.next();
            // Test if optional parameter 'isCritical' is present
            testObject = singleExtension.next();
            // The criticality BOOLEAN is optional and defaults to false, so the second element is
            // either that flag or already the OCTET STRING value.
            if (testObject instanceof Asn1Boolean) {
                uncertainCriticality = (Asn1Boolean) testObject;
                octetString = (Asn1OctetString) singleExtension.next();
            } else {
                // Substituting false gives every Extension a non-null criticality.
                uncertainCriticality = new Asn1Boolean(false);
                octetString = (Asn1OctetString) testObject;
            }
            extension =
                    new Extension((int[]) oidags.getValue(), oidags.getOidString(),
                            (Boolean) uncertainCriticality.getValue(), (byte[]) octetString
                                    .getValue());
            // Extensions are kept in certificate order.
            extensions.addElement(extension);
        }
    }

    /**
     * Parses the signature algorithm sequence
     * 
     * @param signatureSequence algorithm sequence
     * @throws Asn1Exception parsing or format error
     */
    private void parseSignatureAlgorithm(final Asn1Sequence signatureSequence)
            throws Asn1Exception {
        signatureSequence.open();
        // This reads the outer signatureAlgorithm sequence, not the copy inside the TBS part.
        final ObjectIdentifier algoIdentifier = (ObjectIdentifier) signatureSequence.next();
        final Asn1Object parameters = signatureSequence.hasNext() ? signatureSequence.next() : null;
        signatureAlgOid = (int[]) algoIdentifier.getValue();
        signatureAlgName = algoIdentifier.getOidString();
        signatureAlgParams = (parameters != null) ? (byte[]) parameters.getValue() : null;
    }

    /**
     * Retrieves the ASN1 raw bytes of the TBS part of the certificate.
     * 
     * @return TBS as ASN1
     */
    public byte[] getTbsBytes() {
        return tbsBytes;
    }

    /**
     * Gets the Issuer's Common Name.
     * 
     * @return CN
     */
    public String getIssuerCn() {
        return issuerCn;
    }

    /**
     * Gets the Issuer's Organization Unit.
     * 
     * @return OU
     */
    public String getIssuerOrgUnit() {
        return issuerOrgUnit;
    }

    /**
     * Gets the Issuer's Organization.
     * 
     * @return O
     */
    public String getIssuerOrganization() {
        return issuerOrganization;
    }

    /**
     * Gets the binary ASN1 version of the Issuer.
     * 
     * @return binary encoding
     */
    public byte[] getIssuerEncoded() {
        return issuerEncoded;
    }

    /**
     * Returns the Subject Common Name.
     * 
     * @return CN
     */
    public String getSubjectCn() {
        return subjectCn;
    }

    /**
     * Returns the Subject Organization Unit.
     * 
     * @return OU
     */
    public String getSubjectOrgUnit() {
        return subjectOrgUnit;
    }

    /**
     * Returns the Subject Organization.
     * 
     * @return O
     */
    public String getSubjectOrganization() {
        return subjectOrganization;
    }

    /**
     * Returns the ASN1 binary version of the Subject DN.
     * 
     * @return binary DN
     */
    public byte[] getSubjectEncoded() {
        return subjectEncoded;
    }

    /**
     * Marks the certificate with a validation flag.
     * 
     * @param validity validity flag
     */
    public void addFlags(final int validity) {
        // The flags are distinct bits that are only ever added, never cleared: VERIFY_SIGNATURE
        // then VERIFY_VALIDITY gives 0x05.
        flags |= validity;
    }

    /**
     * Gets the validation flags set on the certificate.
     * 
     * @return flags
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Adds a name to the certificate
     * 
     * @param name name added
     */
    public void addName(final String name) {
        // Names are unique ignoring case, and the first spelling is kept: adding "Host" then
        // "HOST" leaves only "Host".
        final int size = names.size();
        for (int i = 0; i < size; i++) {
            if (names.elementAt(i).equalsIgnoreCase(name)) {
                return;
            }
        }
        names.addElement(name);
    }

    /**
     * Gets the names of the certificate
     * 
     * @return certificates names
     */
    public String[] getNames() {
        // Returns a new array, so changing it does not affect the stored names.
        String[] results = new String[names.size()];
        return names.toArray(results);
    }

    /**
     * Registers the current certificate as validated.
     */
    public void register() {
        // Registration is keyed on the encoded bytes, so any CertificateInfo built from the same
        // bytes counts as registered.
        CertificateRegistry.register(this);
    }

    /**
     * Tests if the current certificate has already been validated.
     * 
     * @return validation done
     */
    public boolean isRegistered() {
        return CertificateRegistry.isRegistered(this);
    }
}
