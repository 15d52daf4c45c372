package com.fenbefen.client.core;

import com.fenbefen.client.core.ssl.CertificateChainException;
import com.fenbefen.client.core.ssl.CertificateNameException;
import com.fenbefen.client.core.ssl.EncodedCertificate;
import com.fenbefen.client.core.ssl.UntrustedCertificateException;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.system.util.CertificateFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This class holds the SSLContext used for secure connections.
 */
public abstract class SSLConnectionContext {
    
    private final SSLContext sslContext;
    private final String commonName;
    
    private final static String DEFAULT_KEYSTORE_PASSWORD = "changeit";      
    
    /**
     * Constructs SSL context that uses default JRE keystores.
     * @param commonName common name to verify received certificates.
     * @throws NoSuchAlgorithmException
     * @throws KeyStoreException
     * @throws KeyManagementException 
     * @throws UnrecoverableKeyException 
     * @throws CertificateException 
     * @throws IOException 
     */
    public SSLConnectionContext(String commonName) throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException, UnrecoverableKeyException, CertificateException, IOException {
        this.commonName = commonName;
        
        sslContext = SSLContext.getInstance("TLS");
        KeyStore ks = loadKeyStore(DEFAULT_KEYSTORE_PASSWORD);
        sslContext.init(createKeyManagers(ks, DEFAULT_KEYSTORE_PASSWORD), createTrustManagers(ks), null);
    }
    
    // Load the default Java keystore, the 'cacerts' file under java.home.
    // Returns null if the file does not exist.
    private KeyStore loadKeyStore(String keyStorePassword) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, FileNotFoundException, IOException {
        String keyStorePath = System.getProperty("java.home") +
                "/lib/security/cacerts".replace('/', File.separatorChar);
        
        FileInputStream in = null;
        
        try
        {
            in = new FileInputStream(keyStorePath);
            
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            
            ks.load(in, keyStorePassword.toCharArray());
        
            return ks;
        }
        catch( FileNotFoundException e )
        {
            return null;
        }
        finally
        {
            try
            {
                if( in != null )
                {
                    in.close();
                }
            }
            catch( Exception e )
            {
            }
        }
    }
    
    /**
     * Returns a socket factory used to create SSLSocket instances.
     * @return SSLSocketFactory instance.
     */
    public SSLSocketFactory getSocketFactory() {
        return sslContext.getSocketFactory();
    }    
    
    /**
     * Creates a SSLEngine using this context.
     */
    public SSLEngine createSSLEngine() {
        return sslContext.createSSLEngine();
    }
    
    /**
     * Creates a SSLEngine using this context.
     * @param peerHost - the non-authoritative name of the host
     * @param peerPort - the non-authoritative port
     */
    public SSLEngine createSSLEngine(String peerHost, int peerPort) {
        return sslContext.createSSLEngine(peerHost, peerPort);
    }
    
    /**
     * Creates key managers from the given keystore.
     */
    private KeyManager[] createKeyManagers(KeyStore keyStore, String keyStorePassword) throws NoSuchAlgorithmException, UnrecoverableKeyException, KeyStoreException {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, keyStorePassword.toCharArray());        
        return kmf.getKeyManagers();
    }

    /**
     * Creates trust managers from the given keystore, wrapping each
     * X509TrustManager so that test certificates and common names are checked.
     */
    private TrustManager[] createTrustManagers(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        
        List<TrustManager> result = new ArrayList<TrustManager>();
        
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
         
        // Only X509TrustManager instances are wrapped, other managers are used as they are
        for( TrustManager trustManager: tmf.getTrustManagers() ) {
            if (trustManager instanceof X509TrustManager) {
                result.add(new TrustManagerWrapper((X509TrustManager) trustManager));
            } else {
                result.add(trustManager);
            }
        }
        
        return result.toArray(new TrustManager[result.size()]);
    }
    
    class TrustManagerWrapper implements X509TrustManager
    {
        private final X509TrustManager delegate;

        public TrustManagerWrapper( X509TrustManager delegate )
        {
            this.delegate = delegate;
        }
        
        @Override
        public void checkClientTrusted( X509Certificate[] chain,
                String authType ) throws CertificateException
        {
            delegate.checkClientTrusted( chain, authType );
        }
        
        @Override
        public void checkServerTrusted( X509Certificate[] chain,
                String authType ) throws CertificateException
        {
            if( Log.isLoggable( "com.fenbefen.client.core.jtalk.SSL.CERTIFICATE", Level.FINE ) )
            {
                for( int i = 0; i < chain.length; i++ )
                {
                    X509Certificate c = chain[ i ];

                    StringBuilder builder = new StringBuilder();
                    builder.append( "Certificate: " );
                    builder.append( Integer.toString( i ) );
                    builder.append( "\r\n" );

                    try
                    {
                        builder.append( CertificateFormatter.format(
                                new EncodedCertificate( c ), 30 ) );
                    }
                    catch( Exception e )
                    {
                        builder.append( "Unable to log certificate properties for Subject DN:" );
                        builder.append( c.getSubjectDN() );
                        builder.append( ", Issuer DN:" );
                        builder.append( c.getIssuerDN() );
                    }

                    Log.message( "com.fenbefen.client.core.jtalk.SSL.CERTIFICATE", Level.FINE,
                            builder.toString() );
                }
            }
            
            try
            {
                delegate.checkServerTrusted( chain, authType );                        
                validateCommonName( chain );
            }
            catch( CertificateException ce )
            {
                if( !( ce instanceof UntrustedCertificateException ) )
                {
                    if( isAcceptableTestCertificate( chain ) ) {
                        return; // we accept it
                    }
                }

                // Otherwise the chain is rejected

                throw new CertificateChainException( chain, ce );
            }
        } // checkServerTrusted
        
        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
            return delegate.getAcceptedIssuers();
        }
    }

  private boolean isAcceptableTestCertificate( X509Certificate[] x509Certificates )
  {
      if( isTestCertificate( x509Certificates ) )
      {
          if( continueUsingTestCertificate( x509Certificates ) )
          {
              return true;
          }
      }

      return false;
  }

    /**
     * Checks whether the chain is the test certificate.
     * 
     * @param certs the certs
     * @return true, if is test certificate
     */
    private boolean isTestCertificate( X509Certificate[] certs )
    {
       try
       {
           if( certs.length <= 0 )
           {
               return false;
           }
           
           byte[] endEntityCert = certs[0].getEncoded();
           byte[] rootEntityCert = certs[certs.length-1].getEncoded();
           
           if( !SecureConnectionHelper.isTestCertificate( certs.length,
                                                          endEntityCert,
                                                          rootEntityCert ) )
           {
               return false;
           }

           return true;
       }
       catch( CertificateEncodingException cee )
       {
           // we could not encode the certificate
           return false;
       }
    }

    /**
     * Decides whether to continue using the test certificate.
     * 
     * @param certs the certs
     * @return true if the test certificate is accepted
     */
    protected abstract boolean continueUsingTestCertificate( 
                                    X509Certificate[] certs );
    
    protected final void validateCommonName( X509Certificate[] x509Certificates ) throws CertificateException
    {
        boolean testCert;
        
        // get the host name in the certificate's common name
        String[] actualCommonName = new String[1];        

        if( SecureConnectionHelper.validateCommonName( x509Certificates,
                                                       commonName,
                                                       actualCommonName ) )
        {
            return;
        }

        testCert = isTestCertificate( x509Certificates );

        if( testCert )
        {
            if( continueUsingTestCertificate( x509Certificates ) )
            {
                return;
            }

            throw new UntrustedCertificateException( "Test certificate not accepted" );
        }

        if( continueUsingWrongCommonName( x509Certificates, commonName,
                actualCommonName[ 0 ] ) )
        {
            return;
        }

        throw new CertificateNameException( "CommonName mismatch",
                actualCommonName[ 0 ] );
    } // validateCommonName

    /**
     * Decides whether to continue although the common name in the
     * certificate does not match the desired one.
     * 
     * @param x509Certificates the certs
     * @param desiredCommonName the desired common name
     * @param actualCommonName the actual common name
     * @return true if the common names do not need to match
     */
    protected abstract boolean continueUsingWrongCommonName(final X509Certificate[] x509Certificates, final String desiredCommonName, final String actualCommonName);
}
