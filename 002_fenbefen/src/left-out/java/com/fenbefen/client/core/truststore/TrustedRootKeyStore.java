/*
 * Implements a read-only KeyStoreSpi filled from a zip archive of .cer and .pem certificates and
 * one TrustedCertificates.properties file that maps names to hex fingerprints. engineLoad fills
 * the certificates map used by the KeyStore lookups and the trustedEntries map used by
 * matchingEntries. It also records whether a certificate carries a fixed RSA modulus. Each lookup
 * checks the archive's certificates first and then an optional delegate KeyStore, which
 * mergeDelegate sets only when that certificate is the archive's only one. Every write operation
 * throws.
 */
package com.fenbefen.client.core.truststore;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.tls.cert.ClientSession;
import com.fenbefen.net.address.TrustedCertificate;
import com.fenbefen.system.util.ByteUtil;
import com.fenbefen.tls.handshake.CertificateChainException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TrustedRootKeyStore extends KeyStoreSpi
{
    /**
     * Fixed RSA modulus; engineLoad compares each RSA certificate's modulus with it and sets
     * containsTestRoot on a match.
     */
    private static final BigInteger testRootModulus=new BigInteger("26518212281938255747362124984169996250402826852029216256333179478814022145566090264453736738927915910883056716847963077804527316512914868300576021934356319389181519298485939971672328055676350805505305649155923949521082685310080876523804899245262730366155901805961234922971426088742194506143591340437347832430078450750748814359309593775545543430341087672186991473188829966264214873484132004726942057711166449051405354069638873611460164138181034112967220444173181002536057406113810470120346713446197938721494649978088441841417076905542075298698502051419424475116680939502107915215527549473876930381493189823036738186131");

    private Properties trustedCertificatesProps=null;
    /**
     * Keyed by zip entry name, like certificates; values are the TrustedCertificate objects built
     * from the raw entry bytes.
     */
    private final Map<String,ClientSession> trustedEntries=new HashMap<String,ClientSession>();
    private final Map<String,Certificate> certificates=new HashMap<String,Certificate>();

    /**
     * Null unless mergeDelegate accepted a KeyStore; the lookups below use it only after the
     * archive's own entries.
     */
    private KeyStore delegate=null;

    private boolean containsTestRoot=false;

    @Override
    public void engineLoad(InputStream rootsFile,char[] pass) throws IOException, NoSuchAlgorithmException, CertificateException
    {
        // The whole stream is read into memory and the zip is parsed from that copy; the password
        // argument is not used.
        byte zipFileData[]=new StreamReader(rootsFile).readAll();

        ZipInputStream zipStream=new ZipInputStream(new ByteArrayInputStream(zipFileData));

        CertificateFactory certFactory=CertificateFactory.getInstance("X.509");

        boolean more=true;

        while (more)
        {
            // getNextEntry returns null after the last entry, which ends the loop; a directory
            // anywhere in the archive aborts the load.
            ZipEntry entry=zipStream.getNextEntry();
            if (entry==null)
            {
                more=false;
                continue;
            }
            else if (entry.isDirectory())
            {
                throw new CertificateChainException("Trusted root file structure incorrect, encountered directory");
            }

            String certName=entry.getName();

            // Suffixes are matched in lower case with Locale.ENGLISH, so the test does not depend
            // on the default locale and "Root.PEM" is accepted; a later entry with the same name
            // replaces the earlier one in both maps.
            if (certName.toLowerCase(Locale.ENGLISH).endsWith(".cer")||certName.toLowerCase(Locale.ENGLISH).endsWith(".pem"))
            {
                byte[] certData=readEntry(entry,zipStream);

                // One certificate is parsed per entry; a parse failure throws CertificateException
                // and aborts the whole load.
                Certificate generatedCert=certFactory.generateCertificate(new ByteArrayInputStream(certData));

                certificates.put(certName,generatedCert);

                PublicKey publicKey=generatedCert.getPublicKey();

                // Only RSA keys are compared, so other key types never set containsTestRoot.
                if (publicKey instanceof RSAKey)
                {
                    RSAKey rsaKey=(RSAKey)publicKey;

                    if (testRootModulus.equals(rsaKey.getModulus()))
                        containsTestRoot=true;
                }

                // The same raw bytes are kept again as a TrustedCertificate for matchingEntries.
                TrustedCertificate cert=new TrustedCertificate(certData);
                trustedEntries.put(certName,cert);
            }
            else if (certName.equalsIgnoreCase("TrustedCertificates.properties"))
            {
                // The properties entry, matched by name ignoring case, is loaded as the
                // fingerprint table; a second such entry replaces the first.
                byte propData[]=readEntry(entry,zipStream);

                trustedCertificatesProps=new Properties();
                trustedCertificatesProps.load(new ByteArrayInputStream(propData));
            }
            else
            {
                // Any other name is rejected, so the archive may hold only certificates and the
                // properties file.
                throw new CertificateChainException("Trusted root file structure incorrect, encountered unknown file :"+certName);
            }

            zipStream.closeEntry();
        }

        // The properties file is required even when certificates were read; without it the load
        // fails.
        if (trustedCertificatesProps==null)
            throw new CertificateChainException("Trusted root file structure incorrect, no 'TrustedCertificates.properties' found");
    }
    /**
     * Reads the current zip entry to its end in chunks of up to 1024 bytes and grows the result to
     * exactly the running total when it overflows. For example, if reads return 1024 then 476, the
     * second read grows the buffer to 1500 and copies the old bytes over. The final copy trims to
     * total, so an empty entry gives a zero-length array.
     */
    private byte[] readEntry(ZipEntry entry, ZipInputStream zipStream) throws IOException
    {
        int len=0;
        int total=0;
        byte[] bytesRead=new byte[1024];
        byte[] data=new byte[1024];

        while (len!=-1)
        {
            len=zipStream.read(data);

            if (len!=-1)
            {
                int previousTotal=total;

                total+=len;

                if (total>bytesRead.length)
                {
                    byte[] oldb=bytesRead;
                    bytesRead=new byte[total];

                    System.arraycopy(oldb,0,bytesRead,0,previousTotal);
                }

                System.arraycopy(data,0,bytesRead,previousTotal,len);
            }
        }

        byte[] jsseData=new byte[total];
        System.arraycopy(bytesRead,0,jsseData,0,total);

        return jsseData;
    }
    /**
     * Returns the trustedEntries whose fingerprint in the properties equals the given bytes; a
     * null fingerprint gives an empty list. It reads trustedCertificatesProps, so engineLoad must
     * have run first.
     */
    public List<ClientSession> matchingEntries(byte[] fingerprint) throws CertificateChainException
    {
        List<ClientSession> matches=new ArrayList<ClientSession>();

        if (fingerprint==null)
            return matches;

        Enumeration props=trustedCertificatesProps.keys();

        while (props.hasMoreElements())
        {
            String name=(String)props.nextElement();
            // Property keys use '^' where the entry name has a space, so key "My^Root.cer" looks
            // up entry "My Root.cer"; a key with no matching entry adds nothing.
            String urlName=name.replace('^',' ');
            String certfingerprint=(String)trustedCertificatesProps.get(name);

            // The property value is hex text decoded before ByteUtil.matches compares it; several
            // names can share one fingerprint, so the list may hold more than one entry.
            if ((certfingerprint!=null)&&(ByteUtil.matches(ByteUtil.decodeHex(certfingerprint),fingerprint)))
            {
                ClientSession address=trustedEntries.get(urlName);

                if (address!=null)
                    matches.add(address);
            }
        }

        return matches;
    }
    @Override
    public Enumeration<String> engineAliases()
    {
        // Archive aliases come first, then the delegate's; if the delegate cannot list its
        // aliases, only the archive's are returned.
        final Iterator<String> aliases=certificates.keySet().iterator();
        Enumeration temp=null;
        if (delegate!=null)
        {
            try
            {
                temp=delegate.aliases();
            }
            catch(KeyStoreException ex)
            {
                temp=null;
            }
        }

        final Enumeration delegateAliases=temp;

        return new Enumeration<String>()
        {
            public boolean hasMoreElements()
            {
                return (aliases.hasNext()||((delegateAliases!=null)&&(delegateAliases.hasMoreElements())));
            }
            public String nextElement()
            {
                // When the archive aliases run out, delegate aliases follow; with no delegate,
                // NoSuchElementException follows the Enumeration contract.
                if (aliases.hasNext())
                    return (String)aliases.next();
                else if (delegateAliases!=null)
                    return (String)delegateAliases.nextElement();
                else
                    throw new NoSuchElementException();
            }
        };
    }
    @Override
    public boolean engineContainsAlias(String alias)
    {
        // The archive is checked before the delegate, and a delegate KeyStoreException reads as
        // absent; the lookups below follow the same order.
        if (certificates.containsKey(alias))
            return true;
        else if (delegate!=null)
        {
            try
            {
                return delegate.containsAlias(alias);
            }
            catch(KeyStoreException ex)
            {
                return false;
            }
        }
        return false;
    }
    @Override
    public void engineDeleteEntry(String alias) throws KeyStoreException
    {
        // Deletion is refused, like every set method below.
        throw new KeyStoreException("This keystore cannot be modified");
    }
    @Override
    public Certificate engineGetCertificate(String alias)
    {
        // An archive alias hides a same-named alias in the delegate; a KeyStoreException from the
        // delegate yields null.
        if (certificates.containsKey(alias))
            return (Certificate)certificates.get(alias);
        else if (delegate!=null)
        {
            try
            {
                return delegate.getCertificate(alias);
            }
            catch(KeyStoreException ex)
            {
                return null;
            }
        }
        return null;
    }
    @Override
    public String engineGetCertificateAlias(Certificate cert)
    {
        for (String alias:certificates.keySet())
        {
            // Matches by equality, so an equal certificate parsed separately is found here.
            if (certificates.get(alias).equals(cert))
                return alias;
        }

        // Reached only when no archive certificate equals cert.
        if (delegate!=null)
        {
            try
            {
                return delegate.getCertificateAlias(cert);
            }
            catch(KeyStoreException ex)
            {
                return null;
            }

        }
        return null;
    }
    @Override
    public Certificate[] engineGetCertificateChain(String alias)
    {
        // Archive entries carry no chain, so only the delegate can supply one; KeyStore returns
        // null for an alias it lacks.
        if (delegate!=null)
        {
            try
            {
                return delegate.getCertificateChain(alias);
            }
            catch(KeyStoreException ex)
            {
                return null;
            }
        }

        return null;
    }
    @Override
    public Date engineGetCreationDate(String alias)
    {
        // The certificate's notBefore date serves as the creation date; the cast holds because the
        // X.509 factory produced these certificates.
        if (certificates.containsKey(alias))
            return ((X509Certificate)certificates.get(alias)).getNotBefore();
        else if (delegate!=null)
        {
            try
            {
                return delegate.getCreationDate(alias);
            }
            catch(KeyStoreException ex)
            {
                return null;
            }
        }
        return null;
    }
    @Override
    public Key engineGetKey(String alias,char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException
    {
        // The store holds no keys, so key lookups return null and engineIsKeyEntry is false.
        return null;
    }
    @Override
    public boolean engineIsCertificateEntry(String alias)
    {
        // Each archive alias counts as a certificate entry.
        if (certificates.containsKey(alias))
            return true;
        else if (delegate!=null)
        {
            try
            {
                return delegate.isCertificateEntry(alias);
            }
            catch(KeyStoreException ex)
            {
                return false;
            }
        }
        return false;
    }
    @Override
    public boolean engineIsKeyEntry(String alias)
    {
        return false;
    }
    @Override
    public void engineSetCertificateEntry(String alias,Certificate cert) throws KeyStoreException
    {
        throw new KeyStoreException("This keystore cannot be modified");
    }
    @Override
    public void engineSetKeyEntry(String alias,byte[] key,Certificate[] certs) throws KeyStoreException
    {
        throw new KeyStoreException("This keystore cannot be modified");
    }
    @Override
    public void engineSetKeyEntry(String alias,Key key,char[] pass,Certificate[] certs) throws KeyStoreException
    {
        throw new KeyStoreException("This keystore cannot be modified");
    }
    @Override
    public int engineSize()
    {
        // Adds the delegate's size to the archive count; a delegate KeyStoreException counts as 0.
        int certificatesLen=certificates.size();

        if (delegate!=null)
        {
            int delegateLen=0;
            try
            {
                delegateLen=delegate.size();
            }
            catch(KeyStoreException ex)
            {
                delegateLen=0;
            }

            return certificatesLen+delegateLen;
        }
        else
        {
            return certificatesLen;
        }
    }
    @Override
    public void engineStore(OutputStream resource,char[] pair) throws IOException, NoSuchAlgorithmException, CertificateException
    {
        // Writing is refused with IOException, which the method signature declares, rather than
        // KeyStoreException, which it does not.
        throw new IOException("This keystore cannot be modified");
    }
    /**
     * Takes the given KeyStore as delegate only when certificates holds one entry and
     * containsTestRoot is set. Otherwise the delegate is left as it was; with more than one
     * certificate a FINE message says the keystore is not used, and an empty archive logs nothing.
     */
    public void mergeDelegate(KeyStore keystore)
    {
        if ((certificates.size()==1)&&(containsTestRoot))
        {
            Log.message("com.fenbefen.client.core.jtalk.SSL",Level.FINE,"SSF file only contains Example Vendor Root; original JSSE truststore will be merged");
            delegate=keystore;
        }
        else if ((Log.isLoggable("com.fenbefen.client.core.jtalk.SSL",Level.FINE))&&(certificates.size()>1))
        {
            Log.message("com.fenbefen.client.core.jtalk.SSL",Level.FINE,"SSF file contains more then one certificates; original JSSE trustore won't be used");
        }
    }
}
