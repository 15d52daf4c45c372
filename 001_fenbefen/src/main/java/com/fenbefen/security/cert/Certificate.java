package com.fenbefen.security.cert;

import com.fenbefen.system.asn1.Asn1BitString;
import com.fenbefen.system.asn1.Asn1Boolean;
import com.fenbefen.system.asn1.Asn1Exception;
import com.fenbefen.system.asn1.Asn1Integer;
import com.fenbefen.system.asn1.Asn1Object;
import com.fenbefen.system.asn1.Asn1Sequence;
import com.fenbefen.system.asn1.Asn1Set;
import com.fenbefen.system.asn1.Asn1Tagged;
import com.fenbefen.system.asn1.ObjectIdentifier;
import com.fenbefen.system.asn1.OctetString;
import com.fenbefen.system.asn1.OidRegistry;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Certificate contains the necessary fields of a X509 Certificate.
 * 
 */
public class Certificate {
    
    /**
     * Bit values that callers combine with addFlag. This class stores them but never reads them.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    public static final int FLAG_8 = 8;
    
    /**
     * Attribute OIDs for common name, organizational unit and organization. They are matched on
     * the whole array.
     */
    private static int[] COMMON_NAME_OID = {2, 5, 4, 3};
    private static int[] ORG_UNIT_OID = {2, 5, 4, 11};
    private static int[] ORGANIZATION_OID = {2, 5, 4, 10};
    
    // Base data
    private byte[] encoded = null;
    /**
     * Stays -1 until parsing. It holds the encoded number, so v1 is 0 and v3 is 2.
     */
    private long version = -1;
    private BigInteger serialNumber = null;
    
    // TBS Certificate
    private byte[] tbsEncoded = null;
    
    // Issuer (the entity in chain)
    private Vector issuerAttributes = new Vector();
    
    private byte[] issuerEncoded = null;
    
    private String issuerCommonName = null;
    private String issuerOrgUnit = null;
    private String issuerOrganization = null;
    
    private byte[] issuerUniqueId = null;
    
    // Subject
    private Vector subjectAttributes = new Vector();
    
    private byte[] subjectEncoded = null;
    
    private String subjectCommonName = null;
    private String subjectOrgUnit = null;
    private String subjectOrganization = null;
    
    private byte[] subjectUniqueId = null;

    // Public key details
    private int[] publicKeyOid = null;
    private String publicKeyAlgorithm = null;
    private byte[] publicKeyParams = null;
    private byte[] publicKey = null;
    
    // Validity
    private Date notBefore = null;
    private Date notAfter = null;
    
    // Extensions
    private Vector extensions = new Vector();
    
    // Signature algorithm details
    private int[] signatureOid = null;
    private String signatureAlgorithm = null;
    private byte[] signatureParams = null;
    private byte[] signatureValue = null;
    
    // Flags
    private int flags = FLAG_NONE;
    
    // Names
    private Vector names = new Vector();
    
    /**
     * Creates a new X509 certificate from the provided data encoded.
     *
     * @param encoded the data byte array
     */
    public Certificate(byte[] encoded) throws Asn1Exception {
        // Sets base variables
        int size = encoded.length;
        // The input is copied, so later changes by the caller do not alter it. getEncoded,
        // however, hands out this internal copy itself.
        this.encoded = new byte[size];
        System.arraycopy(encoded, 0, this.encoded, 0, size);
        
        // Creates a stream
        ByteArrayInputStream bais = new ByteArrayInputStream(this.encoded);
        
        // Obtains the ASN1 objects
        
        OidRegistry.initialize();
        
        // Expects SEQUENCE { tbsCertificate, signatureAlgorithm, signatureValue }. Input of any
        // other shape fails on a cast with ClassCastException, not Asn1Exception.
        Asn1Sequence certificate = (Asn1Sequence)Asn1Object.parse(bais);
        
        // Starts with the sequence
        certificate.reset();
        
        // Takes the tbs certificate
        Asn1Sequence tbsCertificate = (Asn1Sequence)certificate.readNext();
        
        // Takes the signature algorithm
        Asn1Sequence signatureAlgorithm = (Asn1Sequence)certificate.readNext();
        
        // Takes the signature value
        Asn1BitString signatureValue = (Asn1BitString)certificate.readNext();

        // Gets details for TBS first!
        this.tbsEncoded = tbsCertificate.getEncoded();
        
        // Gets signature value
        this.signatureValue = (byte[])signatureValue.getValue();
        
        // Process the TBS certificate
        parseTbsCertificate(tbsCertificate);
        
        // Process the signature algorithm
        parseSignatureAlgorithm(signatureAlgorithm);
        
        // Everything done
    }

    /**
     * Returns the certificate encoded
     *
     * @return the encoded certificate as byte array
     */
    public byte[] getEncoded() {
        return encoded;
    }

    /**
     * Returns the version
     *
     * @return the version
     */
    public long getVersion() {
        return version;
    }

    /**
     * Gets the serial number of the certificate
     *
     * @return the serial number
     */
    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    /**
     * Returns enumeration of attributes for the issuer
     *
     * @return an enumeration of NameAttribute objects
     */
    public Enumeration getIssuerAttributes() {
        return this.issuerAttributes.elements();
    }

    /**
     * Returns the issuer unique id, if present
     */
    public byte[] getIssuerUniqueId() {
        return issuerUniqueId;
    }

    /**
     * Returns enumeration of attributes for the subject
     *
     * @return an enumeration of NameAttribute objects
     */
    public Enumeration getSubjectAttributes() {
        return subjectAttributes.elements();
    }

    /**
     * Returns the subject unique id, if present
     */
    public byte[] getSubjectUniqueId() {
        return subjectUniqueId;
    }

    /**
     * Returns the oid of the public key
     *
     * @return the OID
     */
    public int[] getPublicKeyOid() {
        return publicKeyOid;
    }
    
    /**
     * Returns the algorithm name of the public key
     *
     * @return the name
     */
    public String getPublicKeyAlgorithm() {
        return publicKeyAlgorithm;
    }
    
    /**
     * Returns the params of the public key algorithm
     *
     * @return the params
     */
    public byte[] getPublicKeyParams() {
        return publicKeyParams;
    }
    
    /**
     * Returns the public key value
     *
     * @return the value
     */
    public byte[] getPublicKey() {
        return publicKey;
    }
    
    /**
     * Returns the start date of validity
     * 
     */
    public Date getNotBefore() {
        return notBefore;
    }

    /**
     * Returns the end date of validity
     * 
     */
    public Date getNotAfter() {
        return notAfter;
    }

    /**
     * Returns enumeration of certificate extensions
     *
     * @return the enumeration of extension objects
     */
    public Enumeration getExtensions() {
        return this.extensions.elements();
    }
    
    /**
     * Returns the count of extensions
     *
     * @return the count
     */
    public int getExtensionCount() {
        return this.extensions.size();
    }
    
    /**
     * Returns the OID of the signature
     *
     * @return the OID
     */
    public int[] getSignatureOid() {
        return signatureOid;
    }
    
    /**
     * Returns the name of the signature algorithm
     *
     * @return the name
     */
    public String getSignatureAlgorithm() {
        return signatureAlgorithm;
    }
    
    /**
     * Returns the params of the signature algorithm
     *
     * @return the params
     */
    public byte[] getSignatureParams() {
        return signatureParams;
    }

    /**
     * Returns the signature value
     *
     * @return the value
     */
    public byte[] getSignatureValue() {
        return signatureValue;
    }
    
    /**
     * Processes the TBS certificate to fill the class properties.
     *
     * @param tbsCertificate the tbs certificate
     */
    private void parseTbsCertificate(Asn1Sequence tbsCertificate) throws Asn1Exception {
        
        // Goes to the begining
        tbsCertificate.reset();
        
        // Gets the first object (version tag or serial number)
        Asn1Object tagOrSerial = tbsCertificate.readNext();
        
        // The version is an explicit [0] tag whose default is v1, so a leading integer means no
        // version was encoded and the integer is the serial.
        if (tagOrSerial instanceof Asn1Integer) {
            // No version specified - Version 1
            this.version = 0;
            this.serialNumber = ((Asn1Integer)tagOrSerial).toUnsignedBigInteger();
        }
        else if (tagOrSerial instanceof Asn1Tagged) {
            // Version specified
            Asn1Tagged versionTag = (Asn1Tagged)tagOrSerial;
            versionTag.reset();
            
            // Gets the integer
            this.version = ((Asn1Integer)versionTag.readNext()).toLong();
            // When a version tag is present, the serial number is the next element.
            this.serialNumber = ((Asn1Integer)tbsCertificate.readNext()).toUnsignedBigInteger();
        }
        else {
            // Neither serial number nor version tag: not a X509 certificate
            throw new Asn1Exception("Certificate not conform X509");
        }

        // Skips the signature sequence
        tbsCertificate.readNext();

        // Obtains issuer name
        Asn1Sequence issuer = (Asn1Sequence)tbsCertificate.readNext();

        // Obtains validity sequence
        Asn1Sequence validity = (Asn1Sequence)tbsCertificate.readNext();

        // Obtains subject name
        Asn1Sequence subject = (Asn1Sequence)tbsCertificate.readNext();

        // Obtains subject public key
        Asn1Sequence subjectPublicKey = (Asn1Sequence)tbsCertificate.readNext();
        
        // Optional elements
        Asn1Sequence extensions = null;
        
        // Loops to obtain issuer and subject uids
        while (tbsCertificate.hasMoreElements()) {
            // Obtains the tag
            Asn1Tagged tag = (Asn1Tagged)tbsCertificate.readNext();
            
            // Tag [1] is issuerUniqueID, [2] is subjectUniqueID and [3] is extensions. Unknown
            // tags are skipped, and a repeated tag keeps the last value. A trailing element that
            // is not tagged fails the cast.
            switch (tag.getTag()) {
            case 1:
                // Issuer unique id
                tag.reset();
                this.issuerUniqueId = ((Asn1BitString)tag.readNext()).getContent();
                break;
            case 2:
                // Subject unique id
                tag.reset();
                this.subjectUniqueId = ((Asn1BitString)tag.readNext()).getContent();
                break;
            case 3:
                // Extensions (are inside a sequence which is not necessary tagged)
                tag.reset();
                // Extensions are wrapped in an explicit [3] tag, so the sequence is its inner
                // element.
                extensions = (Asn1Sequence)tag.readNext();
                break;
            default:
                // Nothing... should not be
                break;
            }
        }
        
        // Process data
        parseIssuer(issuer);
        // All elements were read above in encoded order, so the order of these calls is free.
        parseValidity(validity);
        parseSubject(subject);
        parseSubjectPublicKey(subjectPublicKey);
        parseExtensions(extensions);
    }
    
    /**
     * Extracts issuer data.
     *
     * @param issuer the issuer sequence
     */
    private void parseIssuer(Asn1Sequence issuer) throws Asn1Exception {
        // Stores encoded issuer data
        this.issuerEncoded = issuer.getContent();
        
        // Starts parsing the issuer name data
        
        // Goes to the begining
        issuer.reset();
        
        // Gets attributes
        while (issuer.hasMoreElements()) {
            // Gets the set
            Asn1Set set = (Asn1Set)issuer.readNext();
            
            // Again the first element on set
            set.reset();
            
            // Gets the sequence
            Asn1Sequence seq = (Asn1Sequence)set.readNext();
            
            // Now goes on sequence: first element is an oid, second is the value
            seq.reset();
            
            // Gets the name of the attribute
            ObjectIdentifier oid = (ObjectIdentifier)seq.readNext();
            
            // Gets the value
            Asn1Object attrValue = seq.readNext();
            
            // Adds property to Vector
            NameAttribute attr = new NameAttribute((int[])oid.getValue(), oid.getOidName(), attrValue.describe());
            // Attributes are kept in encoded order. Only the first entry of each set is read.
            this.issuerAttributes.addElement(attr);
            
            // Depending ot the OID stores special data (for fast reference)
            if (attr.matchesOid(COMMON_NAME_OID)) {
                // When an attribute repeats, the last one fills these quick-access fields, while
                // every one stays in the Vector.
                this.issuerCommonName = attr.getValue();
            }
            if (attr.matchesOid(ORG_UNIT_OID)) {
                this.issuerOrgUnit = attr.getValue();
            }
            if (attr.matchesOid(ORGANIZATION_OID)) {
                this.issuerOrganization = attr.getValue();
            }
        }
    }
    
    /**
     * Extracts validity data periods.
     *
     * @param validity the validity sequence
     */
    private void parseValidity(Asn1Sequence validity) throws Asn1Exception {
        // Goes to the begining
        validity.reset();
        
        // Gets the 2 objects
        Asn1Object before = validity.readNext();
        // notBefore comes first and notAfter second. Both are cast to Date, so the time objects
        // must yield a Date from getValue.
        Asn1Object after = validity.readNext();
        
        // It's simple: just optains all data (as DER must be same structure)
        this.notBefore = (Date)before.getValue();
        this.notAfter = (Date)after.getValue();
    }
    
    /**
     * Extracts subject data.
     *
     * @param subject the subject sequence
     */
    private void parseSubject(Asn1Sequence subject) throws Asn1Exception {
        // Stores encoded subject data
        this.subjectEncoded = subject.getContent();
        
        // Starts parsing the subject name data
        
        // Goes to the begining
        subject.reset();
        
        // Gets attributes
        while (subject.hasMoreElements()) {
            // Gets the set
            Asn1Set set = (Asn1Set)subject.readNext();
            
            // Again the first element on set
            set.reset();
            
            // Gets the sequence
            Asn1Sequence seq = (Asn1Sequence)set.readNext();
            
            // Now goes on sequence: first element is an oid, second is the value
            seq.reset();
            
            // Gets the name of the attribute
            ObjectIdentifier oid = (ObjectIdentifier)seq.readNext();
            
            // Gets the value
            Asn1Object attrValue = seq.readNext();
            
            // Adds property to Vector
            NameAttribute attr = new NameAttribute((int[])oid.getValue(), oid.getOidName(), attrValue.describe());
            // Same handling as the issuer: encoded order, first entry of each set, last repeat
            // wins for the quick-access fields.
            this.subjectAttributes.addElement(attr);
            
            // Depending ot the OID stores special data (for fast reference)
            if (attr.matchesOid(COMMON_NAME_OID)) {
                this.subjectCommonName = attr.getValue();
            }
            if (attr.matchesOid(ORG_UNIT_OID)) {
                this.subjectOrgUnit = attr.getValue();
            }
            if (attr.matchesOid(ORGANIZATION_OID)) {
                this.subjectOrganization = attr.getValue();
            }
        }
    }
    
    /**
     * Extracts subject public key data.
     *
     * @param subjectPublicKey the subject public key sequence
     */
    private void parseSubjectPublicKey(Asn1Sequence subjectPublicKey) throws Asn1Exception {
        // Goes to the begining
        subjectPublicKey.reset();
        
        // Gets the public key algorithm
        Asn1Sequence publicKeyAlgorithm = (Asn1Sequence)subjectPublicKey.readNext();
        
        // Gets the public key
        Asn1BitString publicKey = (Asn1BitString)subjectPublicKey.readNext();
        
        // Goes to begining of public key algorithm
        publicKeyAlgorithm.reset();
        
        // Takes oid object
        ObjectIdentifier oid = (ObjectIdentifier)publicKeyAlgorithm.readNext();
        
        // Takes algorithm params
        Asn1Object publicKeyParams = publicKeyAlgorithm.readNext();
        
        // Setups public key data
        this.publicKeyOid = (int[])oid.getValue();
        this.publicKeyAlgorithm = oid.getOidName();
        // The algorithm sequence must hold a second element. Its value is kept only when it is a
        // byte[]; other values (such as a curve identifier) leave the params null.
        Object publicKeyParamsValue = publicKeyParams.getValue();
        this.publicKeyParams = (publicKeyParamsValue instanceof byte[]) ? (byte[])publicKeyParamsValue : null;
        this.publicKey = (byte[])publicKey.getValue();
    }
    
    /**
     * Extracts certificate extensions.
     *
     * @param extensions the extensions sequence
     */
    private void parseExtensions(Asn1Sequence extensions) throws Asn1Exception {
        // Needed because extensions not necessary exists
        if (extensions == null) {
            // No [3] tag was found, so the extension list stays empty and its count is 0.
            return;
        }
        
        // Goes to the begining
        extensions.reset();
        
        // Goes through all elements
        while (extensions.hasMoreElements()) {
            // Obtains the extension sequence
            Asn1Sequence extension = (Asn1Sequence)extensions.readNext();
            
            // Goes to begining
            extension.reset();
            
            // Obtains the id of extension
            ObjectIdentifier id = (ObjectIdentifier)extension.readNext();
            
            // Now, depending on number of elements the critical value and
            // the extension value are obtained both or only on the value
            Asn1Object criticalOrValue = extension.readNext();
            
            Asn1Boolean critical = null;
            OctetString value = null;
            
            // The critical flag defaults to false and may be absent. In that case the second
            // element is already the extension value.
            if (criticalOrValue instanceof Asn1Boolean) {
                // Critical boolean value readed
                critical = (Asn1Boolean)criticalOrValue;
                
                // It's here critical value, obtains the value
                value = (OctetString)extension.readNext();
            }
            else {
                // No critical value readed (must be false by default)
                critical = new Asn1Boolean(false);
                
                // Readed already the value
                value = (OctetString)criticalOrValue;
            }

            // Builds the extension object and adds to valid ones
            CertificateExtension ext = new CertificateExtension((int[])id.getValue(), id.getOidName(), ((Boolean)critical.getValue()).booleanValue(), (byte[])value.getValue());
            
            // Adds to Vector
            this.extensions.addElement(ext);
        }
    }
    
    /**
     * Extracts signature algorithm format.
     *
     * @param signatureAlgorithm the signature algorithm sequence
     */
    private void parseSignatureAlgorithm(Asn1Sequence signatureAlgorithm) throws Asn1Exception {
        // Goes to the begining
        signatureAlgorithm.reset();
        
        // Takes oid object
        ObjectIdentifier oid = (ObjectIdentifier)signatureAlgorithm.readNext();
        
        // Takes algorithm params
        Asn1Object signatureParams = signatureAlgorithm.hasMoreElements() ? signatureAlgorithm.readNext() : null;
        
        // Setups signature data
        this.signatureOid = (int[])oid.getValue();
        this.signatureAlgorithm = oid.getOidName();
        this.signatureParams = (signatureParams != null) ? (byte[])signatureParams.getValue() : null;
    }

    /**
     * Returns the original encoded TBS Certificate from the original
     *
     * @return the TBS encoded
     */
    public byte[] getTbsEncoded() {
        return tbsEncoded;
    }

    /**
     * Returns the common name of the issuer
     *
     * @return the common name of the issuer
     */
    public String getIssuerCommonName() {
        return issuerCommonName;
    }

    /**
     * Returns the organization unit of the issuer
     *
     * @return the org unit of the issuer
     */
    public String getIssuerOrgUnit() {
        return issuerOrgUnit;
    }

    /**
     * Returns the organization of the issuer
     *
     * @return the organization of the issuer
     */
    public String getIssuerOrganization() {
        return issuerOrganization;
    }

    /**
     * Returns the byte array issuer object encoded
     *
     * @return the byte array
     */
    public byte[] getIssuerEncoded() {
        return issuerEncoded;
    }

    /**
     * Returns the common name of the subject
     *
     * @return the common name of the subject
     */
    public String getSubjectCommonName() {
        return subjectCommonName;
    }

    /**
     * Returns the organization unit of the subject
     *
     * @return the org unit of the subject
     */
    public String getSubjectOrgUnit() {
        return subjectOrgUnit;
    }

    /**
     * Returns the organization of the subject
     *
     * @return the organization of the subject
     */
    public String getSubjectOrganization() {
        return subjectOrganization;
    }

    /**
     * Returns the byte array subject object encoded
     *
     * @return the byte array
     */
    public byte[] getSubjectEncoded() {
        return subjectEncoded;
    }
    
    /**
     * Adds a flag to this certificate.
     *
     * @param flag the flag to add
     */
    public void addFlag(int flag) {
        // Flags can only be added, never cleared. For example, FLAG_1 then FLAG_4 gives 5.
        this.flags |= flag;
    }
    
    /**
     * Returns all set flags
     *
     * @return the flags
     */
    public int getFlags() {
        return flags;
    }

    /**
     * Records that the user accepted this certificate despite the problems of its validation, so
     * the next handshake lets it continue (the caller then connects again).
     */
    public void resetStatus() {
        register();
    }

    /**
     * Associates a name to this certificate, unless already present (ignoring case).
     *
     * @param name the name to add
     */
    public void addName(String name) {
        // Duplicates are found by a linear scan that ignores case. The first spelling added is the
        // one kept.
        int size = names.size();
        for (int i = 0; i < size; i++) {
            String foundName = (String)names.elementAt(i);
            if (foundName.equalsIgnoreCase(name)) {
                // Already registered
                return;
            }
        }
        // Not registered yet: do
        names.addElement(name);
    }
    
    /**
     * Returns all associated names to this certificate
     *
     * @return the names
     */
    public String[] getNames() {
        int size = names.size();
        // A new array is returned each time, so changing it does not affect the stored names.
        String[] ret = new String[size];
        for (int i = 0; i < size; i++) {
            ret[i] = (String)names.elementAt(i);
        }
        
        return ret;
    }
    
    /**
     * @see CertificateCache#add(Certificate)
     */
    public void register() {
        // The cache is keyed on the signature value, so two certificates with equal signature
        // bytes count as the same.
        CertificateCache.add(this);
    }
    
    /**
     * @see CertificateCache#contains(Certificate)
     */
    public boolean isRegistered() {
        return CertificateCache.contains(this);
    }
    
}
