package com.fenbefen.client.core.trust;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.jtalk.net.ByteContent;
import com.fenbefen.jtalk.net.ContentSource;
import com.fenbefen.jtalk.protocol.BaseException;
import com.fenbefen.system.io.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** 
 * Trusted root store implementation that reads the trusted certificates from a
 * signed zip file.
 */
public class TrustedRootStore extends KeyStoreSpi {

    /**
     * Default constructor.
     */
    public TrustedRootStore() {
    }

    /**
     * Load the trusted root.
     * 
     * @param in the input stream to read trusted roots from.
     * @param password not used.
     * @exception IOException if an I/O error occurred.
     * @exception NoSuchAlgorithmException for a cryptographic mismatch error.
     * @exception CertificateException if a certificate error occurred.
     */
    public void engineLoad(InputStream in, char[] password) throws IOException, 
    NoSuchAlgorithmException, CertificateException {
        // Allow this provider to verify the file
        byte[] content = new SignedFileVerifier(in).getContent();
        
        // Set up to read the file in zip format
        ZipInputStream zipIn = new ZipInputStream(new ByteArrayInputStream(content));
        
        // Set up to read the x.509 format
        CertificateFactory factory = CertificateFactory.getInstance("X.509");

        // Now, go through the zip file and read the certificates
        ZipEntry entry = null;
        // The content has already passed signature verification, and the loop ends at the first
        // null entry.
        for (boolean flag = true; flag;) {
            entry = zipIn.getNextEntry();
            if (entry == null) {
                flag = false;
                continue;
            }
            
            // If the zip file has a directory, then abort here, and don't try to use it
            if (entry.isDirectory()) {
                // A directory, or any entry other than .cer, .pem or the properties file, rejects
                // the whole file rather than being skipped.
                throw new BaseException(
                    "Trusted root file structure incorrect, encountered directory");
            }
            
            // See if we have a certificate file
            String entryName = entry.getName();
            // The extension and properties-name matches ignore case.
            if (entryName.toLowerCase().endsWith(CERTIFICATE_EXTENSION) || 
                entryName.toLowerCase().endsWith(CERTIFICATE_EXTENSION_FOR_PEM)) {
    
                // Read the certificate into a byte array
                byte[] certificateFile = readEntry(entry, zipIn);
                
                // Generate the certificate
                Certificate certificate = factory.generateCertificate(
                    new ByteArrayInputStream(certificateFile));
                // Keyed by entry name, so a later entry with the same name replaces the earlier
                // one in both maps.
                certificates.put(entryName, certificate);
                
                // Check if we found the test root in the file
                if (certificate.hashCode() == TEST_ROOT_HASH) {
                    // Certificate.hashCode() is computed from the encoded certificate, so this
                    // flag depends on the exact bytes of one certificate.
                    hasTestRoot = true;                             
                }
                
                // We need to return an holder of all the certificates with their signed bytes
                ByteContent cert = new ByteContent(certificateFile);
                
                // Keyed by the entry name, so certificates sharing a subject are all kept
                signedEntries.put(entryName, cert);
                
            } else if (entryName.equalsIgnoreCase(PROPERTIES_FILE_NAME)) {
                // Properties file, so read the certificate mapping
                byte[] propertyFile = readEntry(entry, zipIn);
                
                // Read and set up the list of properties
                trustProperties = new Properties();
                // If the zip holds more than one properties file, the last one read wins.
                trustProperties.load(new ByteArrayInputStream(propertyFile));
                
            } else {
                // Anything else is invalid
                throw new BaseException(
                    "Trusted root file structure incorrect, encountered unknown file :" + 
                    entryName);
            }

            // Close this zip entry
            zipIn.closeEntry();
        }
        
        // If no properties file was found, then abort here
        if (trustProperties == null) {
            // A zip with certificates but no properties file is rejected, since findCertificates
            // relies on that mapping.
            throw new BaseException(
                "Trusted root file structure incorrect, no '" + 
                PROPERTIES_FILE_NAME + "' found");
        }
    }

    /**
     * Read this file into a byte array
     * 
     * @param entry the zip entry to read.
     * @param zipStream the zip input stream being read from.
     * @return the byte array that contains the entry.
     * @exception IOException if an I/O error occurs.
     */
    private byte[] readEntry(ZipEntry entry, ZipInputStream zipStream)
    throws IOException {
        // Attempts to read in the entire zip entry into a byte array
        int read     = 0;
        // The buffer grows to exactly the total read so far whenever it overflows. Example: reads
        // of 1024 then 500 bytes make len 1524. A 1524-byte buffer is allocated, the first 1024
        // bytes are copied across, and the 500 new ones are appended.
        int len      = 0;
        int capacity = 1024;
        byte[] buffer = new byte[capacity];
        byte[] data   = new byte[capacity];

        // Reads until the zip stream reports the end of the current entry as -1.
        while (read != -1) {
            read = zipStream.read(data);
            if (read != -1) {
                len += read;

                // Reallocate the data buffer if needed
                if (len > capacity) {
                    byte[] newBuffer = new byte[len];
                    capacity = len;
                    System.arraycopy(buffer, 0, newBuffer, 0, len - read);
                    buffer = newBuffer;
                }

                System.arraycopy(data, 0, buffer, len - read, read);
            }
        }
        
        // Reallocate the byte array based on the total length read
        byte[] bytes = new byte[len];
        // Trims to the exact size, since the initial 1024-byte buffer may be larger than the bytes
        // read.
        System.arraycopy(buffer, 0, bytes, 0, len);
        
        return bytes;
    }

    ///////////////////////////////////////////////////////////////////////////
    // KeyStoreSpi METHODS
    ///////////////////////////////////////////////////////////////////////////

    /** 
     * @see java.security.KeyStoreSpi#engineAliases()
     */
    public Enumeration engineAliases() {
        // Own entry names come first, then fallback aliases. If the fallback cannot list aliases,
        // only own names are returned.
        final Iterator iter = certificates.keySet().iterator();
        Enumeration enumeration = null;
        if (fallbackStore != null) {
            try {
                enumeration = fallbackStore.aliases();
            } catch (KeyStoreException exc) {
                // EMPTY CATCH BLOCK
            }
        }
        
        final Enumeration secondEnum = enumeration;
        
        return new Enumeration() {
            public boolean hasMoreElements() {
                return iter.hasNext() || (secondEnum != null && secondEnum.hasMoreElements());   
            }

            public Object nextElement() {
                // Once both sources are exhausted this throws NoSuchElementException, as
                // Enumeration requires.
                if (iter.hasNext()) {
                    return iter.next();
                } else if (secondEnum != null) {
                    return secondEnum.nextElement();
                } else {
                    throw new NoSuchElementException();
                }
            }
        };
    }
    
    /**
     * @see java.security.KeyStoreSpi#engineContainsAlias(java.lang.String)
     */
    public boolean engineContainsAlias(String alias) {
        // Own entries are checked first. The fallback is consulted only after mergeFallback set
        // it, and its errors count as not found.
        if (certificates.containsKey(alias)) {
            return true;
        }

        if (fallbackStore != null) {
            try {
                return fallbackStore.containsAlias(alias);
            } catch (KeyStoreException exc) {
                return false;
            }
        }
        // Return that this is not in the truststore
        return false;
    }

    /**
     * @see java.security.KeyStoreSpi#engineDeleteEntry(java.lang.String)
     */
    public void engineDeleteEntry(String alias) throws KeyStoreException {
        // The store is read-only; every mutator and engineStore throw.
        throw new KeyStoreException("This keystore cannot be modified");
    }

    /**
     * @see java.security.KeyStoreSpi#engineGetCertificate(java.lang.String)
     */
    public Certificate engineGetCertificate(String alias) {
        if (certificates.containsKey(alias)) {
            return (Certificate)certificates.get(alias);
        }

        if (fallbackStore != null) {
            try {
                return fallbackStore.getCertificate(alias);
            } catch (KeyStoreException exc) {
                return null;
            }
        }
        
        // No certificate found with this alias
        return null;
    }
        
    /**
     * @see java.security.KeyStoreSpi#engineGetCertificateAlias(java.security.cert.Certificate)
     */
    public String engineGetCertificateAlias(Certificate cert) {
        // Matches by equality, so an equal certificate parsed separately is found. Anything else
        // goes to the fallback.
        for (Iterator iter = certificates.keySet().iterator(); iter.hasNext();) {
            String alias = (String)iter.next();
            if (certificates.get(alias).equals(cert)) {
                return alias;
            }
        }

        if (fallbackStore != null) {
            try {
                return fallbackStore.getCertificateAlias(cert);
            } catch (KeyStoreException exc) {
                return null;
            }
        }

        // Return a null key (if not found)
        return null;
    }

    /**
     * @see java.security.KeyStoreSpi#engineGetCertificateChain(java.lang.String)
     */
    public Certificate[] engineGetCertificateChain(String alias) {
        // Own entries carry no chain, so only the fallback can return one.
        if (fallbackStore != null) {
            try {
                return fallbackStore.getCertificateChain(alias);
            } catch (KeyStoreException exc) {
                return null;
            }
        }
        return null;
    }

    /**
     * Convenience method to retrieve the embedded notBefore date.
     * 
     * @see java.security.KeyStoreSpi#engineGetCreationDate(java.lang.String)
     */
    public Date engineGetCreationDate(String alias) {
        if (certificates.containsKey(alias)) {
            // Every own entry came from the X.509 factory, so the cast holds. notBefore stands in
            // for a creation date.
            return ((X509Certificate)certificates.get(alias)).getNotBefore();
        }

        if (fallbackStore != null) {
            try {
                return fallbackStore.getCreationDate(alias);
            } catch (KeyStoreException exc) {
                return null;
            }            
        }
        return null;
    }

    /**
     * Keys are not supported.
     * 
     * @see java.security.KeyStoreSpi#engineGetKey(java.lang.String, char[])
     */
    public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException,
            UnrecoverableKeyException {
        return null;
    }

    /**
     * @see java.security.KeyStoreSpi#engineIsCertificateEntry(java.lang.String)
     */
    public boolean engineIsCertificateEntry(String alias) {
        if (certificates.containsKey(alias)) {
            return true;
        }

        if (fallbackStore != null) {
            try {
                return fallbackStore.isCertificateEntry(alias);
            } catch (KeyStoreException exc) {
                return false;
            }
        }
        return false;
    }

    /**
     * We only support storing of certificates, so return false. 
     * 
     * @see java.security.KeyStoreSpi#engineIsKeyEntry(java.lang.String)
     */
    public boolean engineIsKeyEntry(String alias) {
        return false;
    }

    /**
     * @see java.security.KeyStoreSpi#engineSetCertificateEntry(java.lang.String,
     * java.security.cert.Certificate)
     */
    public void engineSetCertificateEntry(String alias, Certificate cert) 
    throws KeyStoreException {
        throw new KeyStoreException("This keystore cannot be modified");
    }

    /**
     * @see java.security.KeyStoreSpi#engineSetKeyEntry(java.lang.String, byte[], 
     * java.security.cert.Certificate[])
     */
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] cert) 
    throws KeyStoreException {
        throw new KeyStoreException("This keystore cannot be modified");
    }

    /** 
     * @see java.security.KeyStoreSpi#engineSetKeyEntry(java.lang.String, 
     * java.security.Key, char[], java.security.cert.Certificate[])
     */
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] cert) 
    throws KeyStoreException {
        throw new KeyStoreException("This keystore cannot be modified");
    }

    /** 
     * @see java.security.KeyStoreSpi#engineSize()
     */
    public int engineSize() {
        // The fallback's size is added only when it is set. If that call fails, only own
        // certificates are counted.
        int size = certificates.size();
        if (fallbackStore != null) {
            try {
                size += fallbackStore.size();
            } catch (KeyStoreException exc) {
                // EMPTY CATCH BLOCK
            }
        }
        return size;
    }

    /**
     * @see java.security.KeyStoreSpi#engineStore(java.io.OutputStream, char[])
     */
    public void engineStore(OutputStream out, char[] password) throws IOException,
            NoSuchAlgorithmException, CertificateException {
        throw new IOException("This keystore cannot be modified");
    }

    /**
     * Check if we have the test root installed instead of the actual
     * certificates, if so then use the fallbacks
     * 
     * @param fallback Java keystore (cacerts).
     */
    public void mergeFallback(KeyStore fallback) {
        // If the Test Root is found in the file and the file only contains
        // that one certificate, then include the fallback
        // certificates as well
        if (certificates.size() == 1 && hasTestRoot) {
            // The fallback is merged only when the file holds exactly one certificate and it is
            // the test root. Otherwise fallbackStore keeps its current value.
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, 
                    "SSF file only contains Examplesoft Test Root; original JSSE truststore will be merged");
            fallbackStore = fallback;
            
        } else if (Log.isLoggable("com.fenbefen.client.core.jtalk.SSL", Level.FINE) && certificates.size() > 1) {
            // A file whose single certificate is not the test root logs nothing.
            Log.message("com.fenbefen.client.core.jtalk.SSL", Level.FINE, 
                        "SSF file contains more then one certificates; original JSSE trustore won't be used");
        }   
    }
    
    /**
     * Find the certificates with the issuerDN
     * 
     * @param issuerDN DER encoded distinguished name of the certificate issuer.
     * @return a list of the matching certificates.
     * @exception BaseException if an error occurs.
     */
    public List findCertificates(byte[] issuerDN) throws BaseException {
        ArrayList list = new ArrayList();   

        // A null issuer yields an empty list, never null.
        if (issuerDN == null) {
           return list;
        }
        
        // Each property maps an alias to a hex issuer DN. Matches are returned as the signed
        // certificate bytes, not Certificate objects, in the undefined order of the Properties
        // enumeration.
        Enumeration enumeration = trustProperties.keys();
        while (enumeration.hasMoreElements()) {
            String alias = (String)enumeration.nextElement();
            // A '^' in a property key stands for a space in the entry name, since an unescaped
            // space would end the key in a properties file.
            String aliasName = alias.replace('^', ' ');
            String dn = (String)trustProperties.get(alias);
            if (dn != null) {
                if (ByteUtils.arraysEqual(ByteUtils.fromHex(dn), issuerDN)) {
                    ContentSource cert = (ContentSource)signedEntries.get(aliasName);
                    // Aliases with no matching zip entry are skipped.
                    if (cert != null) {
                        list.add(cert);
                    }
                }               
            }
        }

        return list;
    }
    
    // File extension used for the Certificate
    private static final String CERTIFICATE_EXTENSION = ".cer";
    private static final String CERTIFICATE_EXTENSION_FOR_PEM = ".pem";

    // File name for the properties file
    private static final String PROPERTIES_FILE_NAME = "TrustedCertificates.properties";

    // The trust mappings
    private Properties trustProperties = null;
    
    // Certificate bytes keyed by their entry name in the signed file
    private final HashMap signedEntries = new HashMap(); // <String>, <ByteContent>

    // All certificates stored with their alias name
    private final HashMap certificates = new HashMap(); // <String>, <java.security.cert.Certificate>
    
    // Keystore to fall back on when specific requests are not fulfilled.
    // Set only when the test root is the only certificate in the file
    private KeyStore fallbackStore = null;
    
    // Hash of the Test Root
    private static final int TEST_ROOT_HASH = 4593743;
    
    // If the TestRoot certificate exists or not
    private boolean hasTestRoot = false;
}
