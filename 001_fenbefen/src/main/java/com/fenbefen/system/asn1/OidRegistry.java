/*
 * Maps object identifiers, given as int arrays of arcs, to readable names kept in one process-wide
 * table, and returns a numeric form for any OID the table holds no name for. A single private
 * instance owns a Hashtable keyed by each entry's id string. The private register method fills it
 * from the long hard-coded list in initialize, and the public load methods fill it from text made
 * of OID, Comment and Description lines. getName turns the queried arcs into a key with
 * Asn1OidEntry.joinIds and does one exact lookup, so it finds a name only when that key equals the
 * key an entry was stored under. Nothing is in the table until initialize or load has run, and
 * both only add or replace entries, so whichever runs later wins for equal keys.
 */
package com.fenbefen.system.asn1;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Hashtable;

/**
 *  Allows to register pairs of dotted OIDs and their common name. OIDs without a registered name
 *  are returned in their numeric form.
 */
public class OidRegistry
{
  /**
   * Created during class initialization, which the JVM finishes before any static method of the
   * class runs, so register, load and getName can dereference it without a null check. The
   * constructor is private and this is the only place that calls it, so every static method shares
   * this one table.
   */
  private static OidRegistry instance = new OidRegistry();
  /**
   * Maps each entry's id string to its Asn1OidEntry; because the type is raw, getName has to cast.
   * Only register and load write it and only getName reads it, and nothing removes entries, so the
   * table only grows or has values replaced. Hashtable locks each get and put separately, so a
   * getName on one thread while initialize or load runs on another sees only the entries put so
   * far.
   */
  private Hashtable entries;
  
  /**
   * Private, so code outside the class cannot create a second registry and every access goes
   * through the static methods.
   */
  private OidRegistry()
  {
    // Starts empty: until initialize or one of the load methods has stored something, getName
    // returns the numeric form for every OID.
    entries = new Hashtable();
  }
  
  // Adds an entry unless it is invalid; an existing entry with the same OID is replaced.
  private static void register (int [] a_ids, String a_name)
  {
    // Wraps the arcs and the name in an entry whose own checks decide whether it is usable.
    // register returns nothing, so initialize is never told when an entry fails isValid and is
    // dropped.
    Asn1OidEntry l_entry = new Asn1OidEntry (a_ids,a_name);
    
    if (l_entry.isValid ())
    { 
      // The key is taken from the entry rather than built here from the array, so getName can
      // reach the entry only when Asn1OidEntry.joinIds on the queried arcs yields exactly this
      // string.
      String l_idString = l_entry.getIdString ();
      // Hashtable.put overwrites any value already stored under an equal key, so within initialize
      // the later of two calls with the same arcs is the one that stays.
      instance.entries.put (l_idString, l_entry);
    }
  }
  
  // Reads entries given as "OID", "Comment" and "Description" lines. The stream is not closed.
  public static boolean load (InputStream a_is)
  {
    // InputStreamReader without a charset argument decodes with the platform default, so a file
    // with non-ASCII names can read differently on hosts with different defaults. The reader is
    // never closed, which leaves the caller's stream open and in the caller's hands. The line
    // count that LineNumberReader keeps is not used.
    LineNumberReader l_lnr = new LineNumberReader (new InputStreamReader (a_is));
    // Record progress: 0 means waiting for an OID line, 1 means an OID line was accepted, 2 means
    // its Comment line followed. Lines that start with none of the three prefixes leave the state
    // alone, so blank or unrelated lines may sit between the lines of one record.
    int l_state = 0;
    // Cleared only at end of stream; an IOException leaves the loop through the catch at the end
    // of the method instead.
    boolean l_loop = true;
    
    // Each holds a whole line, prefix included, and keeps its value across records, since nothing
    // resets them after a Description line. All three start as null and stay null until a matching
    // line is accepted.
    String l_line, l_oid=null, l_comment=null, l_description=null;
    
    try
    {
      while (l_loop)
      {
        // readLine returns null only at end of stream, and it still returns a last line that has
        // no line terminator after it, so the final record need not end with a newline.
        if ((l_line = l_lnr.readLine ()) == null)
        { l_loop = false; }
        else
        {
          
          // startsWith is case-sensitive and anchored at the first character, so a line with a
          // leading space before OID, or one starting with oid in lower case, is ignored as if it
          // had no prefix.
          if (l_line.startsWith ("OID"))
          { 
            // make sure there is only one OID per entry
            if (l_state == 0)
            {
              // Only the first OID line of a record is kept; a further OID line while the state is
              // 1 or 2 drops back to 0 and discards the new line. Trace: lines OID A, OID B, OID C
              // move the state from 0 to 1, 1 to 0 and 0 to 1, and l_oid ends up holding the OID C
              // line.
              l_state = 1;
              l_oid = l_line;
            }
            else { l_state = 0; }
          }
          
          // A Comment line is taken only right after an accepted OID line. Anywhere else,
          // including a second Comment in the same record, it resets the state to 0, and l_comment
          // keeps its earlier line.
          if (l_line.startsWith ("Comment"))
          {
            // there has to be a valid OID
            if (l_state == 1) 
            { 
              l_state = 2;
              // Stored here and read only when the Description line arrives; the Description
              // branch never tests the state 2 that is set together with it.
              l_comment = l_line;
            }
            else 
            { l_state = 0; }
          }
          
          // The Description branch does not test l_state: it builds an entry from whatever l_oid
          // and l_comment hold and then resets to 0. With lines OID X and Description Y and no
          // Comment, the entry gets a null comment in the first record and the previous record's
          // Comment line in any later one.
          if (l_line.startsWith ("Description"))
          { 
            
            Asn1OidEntry l_entry;
            l_state = 0;
            
            l_description = l_line;
            // The three lines go to the Asn1OidEntry constructor as they were read, prefixes
            // included; no part of a line is split off here. If no OID line has come yet, l_oid is
            // still null, and the outcome then depends on how that class treats a null argument.
            l_entry = new Asn1OidEntry (l_oid,l_comment,l_description);
            
            // isValid decides for each record on its own; a rejected record is skipped and reading
            // goes on with the next line, so one bad record does not stop the rest of the stream
            // from loading.
            if (l_entry.isValid ())
            {
              String l_idString = l_entry.getIdString ();
              // Same put as in register: a loaded entry whose id string equals a built-in key
              // replaces the built-in name, and a later initialize call puts the built-in name
              // back.
              instance.entries.put (l_idString, l_entry);
            }
          } // l_line
        } // endif read successful
      } // endwhile l_loop
      
    } // endtry
    catch (IOException l_ioe) { return false; }
    
    // Returning true only means the end of the stream was reached, so a stream with no valid
    // records, or with none at all, also returns true. When an IOException ends reading, the
    // method returns false, but the entries already put stay in the table.
    return true;
  } // load (...)
  
  // Returns false if the file cannot be opened or read.
  public static boolean load (String a_filename)
  {
    // One outer catch covers opening, reading and closing, so all three failures show up as the
    // same false.
    try
    {
      // FileNotFoundException extends IOException, so a missing path or a file that cannot be
      // opened goes straight to the outer catch, and load(InputStream) never runs.
      FileInputStream l_fis = new FileInputStream (a_filename);
      // The finally closes the file however load returns. If close throws, that exception replaces
      // the pending return value and the outer catch returns false, even when every record was
      // read and registered before the failure.
      try { return load (l_fis); }
      finally { l_fis.close (); }
    }
    catch (IOException l_ioexc) { return false; }
  } //(String)
  
  
  // Returns the registered name of the OID, or its numeric form if none is registered.
  public static String getName (int [] a_ids)
  {
    String l_result;
    // Lookup uses the exact key only, with no prefix or parent matching: {2,5,4,3,1} does not fall
    // back to the commonName stored for {2,5,4,3} and comes back in numeric form. A hit needs this
    // key to equal what getIdString produced when the entry was stored.
    String l_oid = Asn1OidEntry.joinIds (a_ids);
    // Hashtable.get returns null for an absent key, and that is the only case that selects the
    // numeric fallback below.
    Asn1OidEntry l_entry = (Asn1OidEntry)instance.entries.get (l_oid);
    
    // The fallback goes through formatIds, not joinIds, so the text returned for an unregistered
    // OID is that method's formatting, which need not match the key used for the lookup.
    if (l_entry == null) { l_result = Asn1OidEntry.formatIds (a_ids); }
    else { l_result = l_entry.getName (); }
    
    return l_result;
  } // getName (...)
  
  // Registers the built-in OID names.
  public static void initialize ()
  {
    
    // == Telesec
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {0,2,262,1,10}, "Telesec" );
    // Every register call below goes through the same put, so a second call of initialize repeats
    // all of them and restores each built-in name over any loaded entry with an equal key. Without
    // a first call, getName finds only names that came from load.
    register ( new int[] {0,2,262,1,10,0}, "extension" );
    register ( new int[] {0,2,262,1,10,1}, "mechanism" );
    // authentication at {0,2,262,1,10,1,0} heads eight children, arcs 1 to 8, and each of them is
    // registered on its own line.
    register ( new int[] {0,2,262,1,10,1,0}, "authentication" );
    register ( new int[] {0,2,262,1,10,1,0,1}, "passwordAuthentication" );
    register ( new int[] {0,2,262,1,10,1,0,2}, "protectedPasswordAuthentication" );
    register ( new int[] {0,2,262,1,10,1,0,3}, "oneWayX509Authentication" );
    register ( new int[] {0,2,262,1,10,1,0,4}, "twoWayX509Authentication" );
    register ( new int[] {0,2,262,1,10,1,0,5}, "threeWayX509Authentication" );
    register ( new int[] {0,2,262,1,10,1,0,6}, "oneWayISO9798Authentication" );
    register ( new int[] {0,2,262,1,10,1,0,7}, "twoWayISO9798Authentication" );
    register ( new int[] {0,2,262,1,10,1,0,8}, "telekomAuthentication" );
    // Children of this signature arc use arcs 1 to 5 and then 9. An OID such as
    // {0,2,262,1,10,1,1,6} has no entry here, so getName returns its formatIds text.
    register ( new int[] {0,2,262,1,10,1,1}, "signature" );
    register ( new int[] {0,2,262,1,10,1,1,1}, "md4WithRSAAndISO9697" );
    register ( new int[] {0,2,262,1,10,1,1,2}, "md4WithRSAAndTelesecSignatureStandard" );
    register ( new int[] {0,2,262,1,10,1,1,3}, "md5WithRSAAndISO9697" );
    register ( new int[] {0,2,262,1,10,1,1,4}, "md5WithRSAAndTelesecSignatureStandard" );
    register ( new int[] {0,2,262,1,10,1,1,5}, "ripemd160WithRSAAndTelekomSignatureStandard" );
    register ( new int[] {0,2,262,1,10,1,1,9}, "hbciRsaSignature" );
    // encryption at {0,2,262,1,10,1,2} has children 0 to 5; arcs 2, 3 and 5 have their own mode
    // children one arc deeper.
    register ( new int[] {0,2,262,1,10,1,2}, "encryption" );
    register ( new int[] {0,2,262,1,10,1,2,0}, "none" );
    register ( new int[] {0,2,262,1,10,1,2,1}, "rsaTelesec" );
    register ( new int[] {0,2,262,1,10,1,2,2}, "des" );
    // desECB sits one arc below des, but the two are separate keys: removing the des line would
    // leave desECB still found while {0,2,262,1,10,1,2,2} fell back to numbers.
    register ( new int[] {0,2,262,1,10,1,2,2,1}, "desECB" );
    register ( new int[] {0,2,262,1,10,1,2,2,2}, "desCBC" );
    register ( new int[] {0,2,262,1,10,1,2,2,3}, "desOFB" );
    register ( new int[] {0,2,262,1,10,1,2,2,4}, "desCFB8" );
    register ( new int[] {0,2,262,1,10,1,2,2,5}, "desCFB64" );
    register ( new int[] {0,2,262,1,10,1,2,3}, "des3" );
    register ( new int[] {0,2,262,1,10,1,2,3,1}, "des3ECB" );
    register ( new int[] {0,2,262,1,10,1,2,3,2}, "des3CBC" );
    register ( new int[] {0,2,262,1,10,1,2,3,3}, "des3OFB" );
    register ( new int[] {0,2,262,1,10,1,2,3,4}, "des3CFB8" );
    register ( new int[] {0,2,262,1,10,1,2,3,5}, "des3CFB64" );
    register ( new int[] {0,2,262,1,10,1,2,4}, "magenta" );
    register ( new int[] {0,2,262,1,10,1,2,5}, "idea" );
    register ( new int[] {0,2,262,1,10,1,2,5,1}, "ideaECB" );
    register ( new int[] {0,2,262,1,10,1,2,5,2}, "ideaCBC" );
    register ( new int[] {0,2,262,1,10,1,2,5,3}, "ideaOFB" );
    register ( new int[] {0,2,262,1,10,1,2,5,4}, "ideaCFB8" );
    register ( new int[] {0,2,262,1,10,1,2,5,5}, "ideaCFB64" );
    // oneWayFunction has children 1 to 8; fecFunction at arc 4 follows it with a single child,
    // reedSolomon, at arc 1.
    register ( new int[] {0,2,262,1,10,1,3}, "oneWayFunction" );
    register ( new int[] {0,2,262,1,10,1,3,1}, "md4" );
    register ( new int[] {0,2,262,1,10,1,3,2}, "md5" );
    register ( new int[] {0,2,262,1,10,1,3,3}, "sqModNX509" );
    register ( new int[] {0,2,262,1,10,1,3,4}, "sqModNISO" );
    register ( new int[] {0,2,262,1,10,1,3,5}, "ripemd128" );
    register ( new int[] {0,2,262,1,10,1,3,6}, "hashUsingBlockCipher" );
    register ( new int[] {0,2,262,1,10,1,3,7}, "mac" );
    register ( new int[] {0,2,262,1,10,1,3,8}, "ripemd160" );
    register ( new int[] {0,2,262,1,10,1,4}, "fecFunction" );
    register ( new int[] {0,2,262,1,10,1,4,1}, "reedSolomon" );
    // The name module is registered again for {1,2,840,10040,1} and a third time for {2,23,42,6}.
    // Names are not unique in the table, so a name cannot be mapped back to a single OID from it.
    register ( new int[] {0,2,262,1,10,2}, "module" );
    // The children of module use arcs 0 to 14 without gaps, up to the arc 14 entry.
    register ( new int[] {0,2,262,1,10,2,0}, "algorithms" );
    register ( new int[] {0,2,262,1,10,2,1}, "attributeTypes" );
    register ( new int[] {0,2,262,1,10,2,2}, "certificateTypes" );
    register ( new int[] {0,2,262,1,10,2,3}, "messageTypes" );
    register ( new int[] {0,2,262,1,10,2,4}, "plProtocol" );
    register ( new int[] {0,2,262,1,10,2,5}, "smeAndComponentsOfSme" );
    register ( new int[] {0,2,262,1,10,2,6}, "fec" );
    register ( new int[] {0,2,262,1,10,2,7}, "usefulDefinitions" );
    register ( new int[] {0,2,262,1,10,2,8}, "stefiles" );
    register ( new int[] {0,2,262,1,10,2,9}, "sadmib" );
    register ( new int[] {0,2,262,1,10,2,10}, "electronicOrder" );
    register ( new int[] {0,2,262,1,10,2,11}, "telesecTtpAsymmetricApplication" );
    register ( new int[] {0,2,262,1,10,2,12}, "telesecTtpBasisApplication" );
    register ( new int[] {0,2,262,1,10,2,13}, "telesecTtpMessages" );
    register ( new int[] {0,2,262,1,10,2,14}, "telesecTtpTimeStampApplication" );
    // objectClass at {0,2,262,1,10,3} has children 0 to 5; objectClass is also the name of
    // {2,5,4,0}.
    register ( new int[] {0,2,262,1,10,3}, "objectClass" );
    register ( new int[] {0,2,262,1,10,3,0}, "telesecOtherName" );
    register ( new int[] {0,2,262,1,10,3,1}, "directory" );
    register ( new int[] {0,2,262,1,10,3,2}, "directoryType" );
    register ( new int[] {0,2,262,1,10,3,3}, "directroyGroup" );
    register ( new int[] {0,2,262,1,10,3,4}, "directoryUser" );
    register ( new int[] {0,2,262,1,10,3,5}, "symmetricKeyEntry" );
    register ( new int[] {0,2,262,1,10,4}, "package" );
    register ( new int[] {0,2,262,1,10,5}, "parameter" );
    register ( new int[] {0,2,262,1,10,6}, "nameBinding" );
    register ( new int[] {0,2,262,1,10,7}, "attribute" );
    // applicationGroupIdentifier takes arc 0. Zero is an ordinary arc value here and forms its own
    // key, distinct from the parent {0,2,262,1,10,7} registered just above.
    register ( new int[] {0,2,262,1,10,7,0}, "applicationGroupIdentifier" );
    register ( new int[] {0,2,262,1,10,7,1}, "certificateType" );
    register ( new int[] {0,2,262,1,10,7,2}, "telesecCertificate" );
    register ( new int[] {0,2,262,1,10,7,3}, "certificateNumber" );
    register ( new int[] {0,2,262,1,10,7,4}, "certificateRevocationList" );
    register ( new int[] {0,2,262,1,10,7,5}, "creationDate" );
    register ( new int[] {0,2,262,1,10,7,6}, "issuer" );
    register ( new int[] {0,2,262,1,10,7,7}, "namingAuthority" );
    register ( new int[] {0,2,262,1,10,7,8}, "publicKeyDirectory" );
    register ( new int[] {0,2,262,1,10,7,9}, "securityDomain" );
    register ( new int[] {0,2,262,1,10,7,10}, "subject" );
    register ( new int[] {0,2,262,1,10,7,11}, "timeOfRevocation" );
    register ( new int[] {0,2,262,1,10,7,12}, "userGroupReference" );
    register ( new int[] {0,2,262,1,10,7,13}, "validity" );
    register ( new int[] {0,2,262,1,10,7,14}, "zert93" );
    register ( new int[] {0,2,262,1,10,7,15}, "securityMessEnv" );
    register ( new int[] {0,2,262,1,10,7,16}, "anonymizedPublicKeyDirectory" );
    register ( new int[] {0,2,262,1,10,7,17}, "telesecGivenName" );
    register ( new int[] {0,2,262,1,10,7,18}, "nameAdditions" );
    register ( new int[] {0,2,262,1,10,7,19}, "telesecPostalCode" );
    register ( new int[] {0,2,262,1,10,7,20}, "nameDistinguisher" );
    register ( new int[] {0,2,262,1,10,7,21}, "telesecCertificateList" );
    register ( new int[] {0,2,262,1,10,7,22}, "teletrustCertificateList" );
    register ( new int[] {0,2,262,1,10,7,23}, "x509CertificateList" );
    register ( new int[] {0,2,262,1,10,7,24}, "timeOfIssue" );
    register ( new int[] {0,2,262,1,10,7,25}, "physicalCardNumber" );
    register ( new int[] {0,2,262,1,10,7,26}, "fileType" );
    register ( new int[] {0,2,262,1,10,7,27}, "ctlFileIsArchive" );
    register ( new int[] {0,2,262,1,10,7,28}, "emailAddress" );
    register ( new int[] {0,2,262,1,10,7,29}, "certificateTemplateList" );
    register ( new int[] {0,2,262,1,10,7,30}, "directoryName" );
    register ( new int[] {0,2,262,1,10,7,31}, "directoryTypeName" );
    register ( new int[] {0,2,262,1,10,7,32}, "directoryGroupName" );
    register ( new int[] {0,2,262,1,10,7,33}, "directoryUserName" );
    register ( new int[] {0,2,262,1,10,7,34}, "revocationFlag" );
    register ( new int[] {0,2,262,1,10,7,35}, "symmetricKeyEntryName" );
    register ( new int[] {0,2,262,1,10,7,36}, "glNumber" );
    register ( new int[] {0,2,262,1,10,7,37}, "goNumber" );
    register ( new int[] {0,2,262,1,10,7,38}, "gKeyData" );
    register ( new int[] {0,2,262,1,10,7,39}, "zKeyData" );
    register ( new int[] {0,2,262,1,10,7,40}, "ktKeyData" );
    register ( new int[] {0,2,262,1,10,7,41}, "ktKeyNumber" );
    // Arcs 42 to 50 under {0,2,262,1,10,7} have no entry, so the list jumps from ktKeyNumber at 41
    // to 51, and an OID with arc 45 in that place prints numerically.
    register ( new int[] {0,2,262,1,10,7,51}, "timeOfRevocationGen" );
    register ( new int[] {0,2,262,1,10,7,52}, "liabilityText" );
    register ( new int[] {0,2,262,1,10,8}, "attributeGroup" );
    register ( new int[] {0,2,262,1,10,9}, "action" );
    register ( new int[] {0,2,262,1,10,10}, "notification" );
    register ( new int[] {0,2,262,1,10,11}, "snmp-mibs" );
    register ( new int[] {0,2,262,1,10,11,1}, "securityApplication" );
    // These seven extension names use arcs 0 to 6 under {0,2,262,1,10,12}; arc 7 and above are not
    // registered.
    register ( new int[] {0,2,262,1,10,12}, "certAndCrlExtensionDefinitions" );
    register ( new int[] {0,2,262,1,10,12,0}, "certExtensionLiabilityLimitationExt" );
    register ( new int[] {0,2,262,1,10,12,1}, "telesecCertIdExt" );
    register ( new int[] {0,2,262,1,10,12,2}, "telesecPolicyIdentifier" );
    register ( new int[] {0,2,262,1,10,12,3}, "telesecPolicyQualifierID" );
    register ( new int[] {0,2,262,1,10,12,4}, "telesecCRLFilteredExt" );
    register ( new int[] {0,2,262,1,10,12,5}, "telesecCRLFilterExt" );
    // Last entry of the group under {0,2,262,1,10}. Every key in that group begins with arc 0,
    // which the array holds like any other value.
    register ( new int[] {0,2,262,1,10,12,6}, "telesecNamingAuthorityExt" );

    // rfc822Mailbox
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {0,9,2342,19200300,1,3}, "rfc822Mailbox" );

    // domainComponent
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] { 0,9,2342,19200300,100,1,25 }, "domainComponent" );

    // Arcs are Java int values, so each must stay at or below Integer.MAX_VALUE, 2147483647. The
    // largest arc in this method is 75878867, here, and an arc above that limit could not be
    // written in these array literals at all.
    register ( new int[] {1,2,36,75878867,1,100,1,1},"policyIdentifier" );

    // QsES
    // -------------------------
    register ( new int[] {1,2,36,68980861,1,1,2},"personal" );
    // The entries under {1,2,36,68980861,1,1} use arcs 2, 3, 4, 10, 11 and 20. That parent has no
    // entry itself, so getName returns numbers for it while its registered children return names.
    register ( new int[] {1,2,36,68980861,1,1,3},"business" );
    register ( new int[] {1,2,36,68980861,1,1,4},"legal" );
    register ( new int[] {1,2,36,68980861,1,1,10},"pilot" );
    register ( new int[] {1,2,36,68980861,1,1,11},"intraNet" );
    register ( new int[] {1,2,36,68980861,1,1,20},"securityPolicy" );

    // Syamntrische Ver- und Entschlüsselungsalgorithmen
    // -------------------------
    // multimedia services
    register ( new int[] {1, 2, 392, 200011, 61, 1, 1, 1 }, "symmetric-encryption-algorithm" );
    // Mist1
    register ( new int[] {1, 2, 392, 200011, 61, 1, 1, 1, 1 }, "misty1-cbc" );            
    
    // SEIS
    // -------------------------
    register ( new int[] {1,2,752,34,1 }, "seis-cp" );
    // Two sibling keys here share the name certificatePolicy. Both are stored, because put
    // replaces only on an equal key, and getName returns the same text for either.
    register ( new int[] {1,2,752,34,1,1 }, "certificatePolicy" );
    register ( new int[] {1,2,752,34,1,2 }, "certificatePolicy" );
    register ( new int[] {1,2,752,34,2 }, "pe" );
    register ( new int[] {1,2,752,34,3 }, "at" );
    register ( new int[] {1,2,752,34,3,1 }, "at-personalIdentifier" );

    // == (iso).(member-body).(us).(ansi-x942)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,10040,1}, "module" );
    // x9f1-cert-mgmt is the only registered child of {1,2,840,10040,1}, which above reuses the
    // name module from the first group.
    register ( new int[] {1,2,840,10040,1,1}, "x9f1-cert-mgmt" );
    register ( new int[] {1,2,840,10040,2}, "holdinstruction" );
    register ( new int[] {1,2,840,10040,2,1}, "holdinstruction-none" );
    register ( new int[] {1,2,840,10040,2,2}, "callissuer" );
    register ( new int[] {1,2,840,10040,2,3}, "reject" );
    register ( new int[] {1,2,840,10040,2,4}, "pickupToken" );
    register ( new int[] {1,2,840,10040,3}, "attribute" );
    // countersignature is also the name of {1,2,840,113549,1,9,6}; equal names on different keys
    // never collide, because the table is keyed by OID only.
    register ( new int[] {1,2,840,10040,3,1}, "countersignature" );
    register ( new int[] {1,2,840,10040,3,2}, "attribute-cert" );
    register ( new int[] {1,2,840,10040,4}, "algorithm" );
    register ( new int[] {1,2,840,10040,4,1}, "dsa" );
    register ( new int[] {1,2,840,10040,4,2}, "dsa-match" );
    // dsa, dsa-match and dsaWithSha1 end the {1,2,840,10040,4} group; dsa is also the name of
    // {1,3,14,3,2,12}.
    register ( new int[] {1,2,840,10040,4,3}, "dsaWithSha1" );

    // == (iso).(member-body).(us).(x9-62).(ansi-x962).(field-type)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,10045,1}, "fieldType" );
    register ( new int[] {1,2,840,10045,1,1}, "prime-field" );
    register ( new int[] {1,2,840,10045,1,2}, "characteristic-two-field" );
    // characteristic-two-basis is registered at {1,2,840,10045,1,2,3}, and arcs 1 and 2 under
    // characteristic-two-field have no entry. Its own children take arcs 1 to 3 one level further
    // down.
    register ( new int[] {1,2,840,10045,1,2,3}, "characteristic-two-basis" );
    register ( new int[] {1,2,840,10045,1,2,3,1}, "onBasis" );
    register ( new int[] {1,2,840,10045,1,2,3,2}, "tpBasis" );
    register ( new int[] {1,2,840,10045,1,2,3,3}, "ppBasis" );

    // == (iso).(member-body).(us).(x9-62).(ansi-x962).(public-key-type)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,10045,2}, "publicKeyType" );
    // ecPublicKey is the only child of publicKeyType in the table.
    register ( new int[] {1,2,840,10045,2,1}, "ecPublicKey" );

    // == (iso).(member-body).(us).(rsadsi).(x9-42).(x942-field-type)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,10046,1}, "fieldType" );
    // The name fieldType is used for both {1,2,840,10045,1} and {1,2,840,10046,1}; the keys differ
    // at the fifth arc, 10045 against 10046, so both stay.
    register ( new int[] {1,2,840,10046,1,1}, "gf-prime" );

    // == (iso).(member-body).(us).(rsadsi).(x9-42).(x942-number-type)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,10046,2}, "numberType" );
    register ( new int[] {1,2,840,10046,2,1}, "dhPublicKey" );

    // == (iso).(member-body).(us).(rsadsi).(x9-42).(x942-scheme)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,10046,3}, "scheme" );
    // Six scheme children use arcs 1 to 6. Their names are passed exactly as written, and register
    // does no case or punctuation changes before the entry is built.
    register ( new int[] {1,2,840,10046,3,1}, "dhStatic" );
    register ( new int[] {1,2,840,10046,3,2}, "dhEphem" );
    register ( new int[] {1,2,840,10046,3,3}, "dhHybrid1" );
    register ( new int[] {1,2,840,10046,3,4}, "dhHybrid2" );
    register ( new int[] {1,2,840,10046,3,5}, "mqv2" );
    register ( new int[] {1,2,840,10046,3,6}, "mqv1" );

    // == (iso).(member-body).(us).(netscape)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,113533,7}, "nsn" );
    
    // == (iso).(member-body).(us).(netscape).(nsn).(extensions)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,113533,7,65}, "nsn-ce" );
    // Arc 0 is the only child of {1,2,840,113533,7,65} registered here.
    register ( new int[] {1,2,840,113533,7,65,0}, "entrustVersInfo" );

    // == (iso).(member-body).(us).(netscape).(nsn).(algorithm)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,113533,7,66}, "nsn-alg" );
    // Children of {1,2,840,113533,7,66} use arcs 3 and 10 to 13; arcs 4 to 9 are absent and print
    // numerically.
    register ( new int[] {1,2,840,113533,7,66,3}, "cast3CBC" );
    register ( new int[] {1,2,840,113533,7,66,10}, "cast5CBC" );
    register ( new int[] {1,2,840,113533,7,66,11}, "cast5MAC" );
    register ( new int[] {1,2,840,113533,7,66,12}, "pbeWithMD5AndCAST5-CBC" );
    register ( new int[] {1,2,840,113533,7,66,13}, "passwordBasedMac" );

    // == (iso).(member-body).(us).(netscape).(nsn).(object-class)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,113533,7,67}, "nsn-oc" );
    register ( new int[] {1,2,840,113533,7,67,0}, "entrustUser" );

    // == (iso).(member-body).(us).(netscape).(nsn).(attribute)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,113533,7,68}, "nsn-at" );
    register ( new int[] {1,2,840,113533,7,68,0}, "entrustCAInfo" );
    // Arcs 0 and 10 are the only children of {1,2,840,113533,7,68} here.
    register ( new int[] {1,2,840,113533,7,68,10}, "attributeCertificate" );

    // == (iso).(member-body).(us).(rsadsi).(pkcs-1)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,113549,1,1}, "pkcs-1" );
    // These are arcs 1 to 6 under {1,2,840,113549,1,1}; {1,2,840,113549,1,1,7} and higher have no
    // entry in this method, so their names can only come from load.
    register ( new int[] {1,2,840,113549,1,1,1}, "rsaEncryption" );
    register ( new int[] {1,2,840,113549,1,1,2}, "md2withRSAEncryption" );
    register ( new int[] {1,2,840,113549,1,1,3}, "md4withRSAEncryption" );
    register ( new int[] {1,2,840,113549,1,1,4}, "md5withRSAEncryption" );
    register ( new int[] {1,2,840,113549,1,1,5}, "sha1withRSAEncryption" );
    register ( new int[] {1,2,840,113549,1,1,6}, "rsaOAEPEncryptionSET" );
    // This key is a sibling of pkcs-1 under {1,2,840,113549,1}, which is not registered in this
    // method.
    register ( new int[] {1,2,840,113549,1,2}, "bsafeRsaEncr" );

    // == (iso).(member-body).(us).(rsadsi).(pkcs-3)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,113549,1,3}, "pkcs-3" );
    register ( new int[] {1,2,840,113549,1,3,1}, "dhKeyAgreement" );

    // == (iso).(member-body).(us).(rsadsi).(pkcs-5)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,113549,1,5}, "pkcs-5" );
    // pkcs-5 children use arcs 1, 3, 4, 6, 9, 10, 12, 13 and 14. A last arc of 2, 5, 7, 8 or 11
    // has no entry, so {1,2,840,113549,1,5,11}, for example, comes back in numeric form.
    register ( new int[] {1,2,840,113549,1,5,1}, "pbeWithMD2AndDES-CBC" );
    register ( new int[] {1,2,840,113549,1,5,3}, "pbeWithMD5AndDES-CBC" );
    register ( new int[] {1,2,840,113549,1,5,4}, "pbeWithMD2AndRC2-CBC" );
    register ( new int[] {1,2,840,113549,1,5,6}, "pbeWithMD5AndRC2-CBC" );
    register ( new int[] {1,2,840,113549,1,5,9}, "pbeWithMD5AndXOR" );
    register ( new int[] {1,2,840,113549,1,5,10}, "pbeWithSHAAndDES-CBC" );
    register ( new int[] {1,2,840,113549,1,5,12}, "id-PBKDF2" );
    register ( new int[] {1,2,840,113549,1,5,13}, "id-PBES2" );
    register ( new int[] {1,2,840,113549,1,5,14}, "id-PBMAC1" );

    // == (iso).(member-body).(us).(rsadsi).(pkcs-7)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,113549,1,7}, "pkcs-7" );
    // The children of {1,2,840,113549,1,7} run from 1 to 8 with no gaps.
    register ( new int[] {1,2,840,113549,1,7,1}, "data" );
    register ( new int[] {1,2,840,113549,1,7,2}, "signedData" );
    register ( new int[] {1,2,840,113549,1,7,3}, "envelopedData" );
    register ( new int[] {1,2,840,113549,1,7,4}, "signedAndEnvelopedData" );
    register ( new int[] {1,2,840,113549,1,7,5}, "digestedData" );
    register ( new int[] {1,2,840,113549,1,7,6}, "encryptedData" );
    register ( new int[] {1,2,840,113549,1,7,7}, "dataWithAttributes" );
    register ( new int[] {1,2,840,113549,1,7,8}, "encryptedPrivateKeyInfo" );

    // == (iso).(member-body).(us).(rsadsi).(pkcs-9)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,113549,1,9}, "pkcs-9" );
    // emailAddress is also the name of {0,2,262,1,10,7,28}; the two keys differ from the first arc
    // on, 1 against 0.
    register ( new int[] {1,2,840,113549,1,9,1}, "emailAddress" );
    register ( new int[] {1,2,840,113549,1,9,2}, "unstructuredName" );
    register ( new int[] {1,2,840,113549,1,9,3}, "contentType" );
    register ( new int[] {1,2,840,113549,1,9,4}, "messageDigest" );
    register ( new int[] {1,2,840,113549,1,9,5}, "signingTime" );
    register ( new int[] {1,2,840,113549,1,9,6}, "countersignature" );
    register ( new int[] {1,2,840,113549,1,9,7}, "challengePassword" );
    register ( new int[] {1,2,840,113549,1,9,8}, "unstructuredAddress" );
    register ( new int[] {1,2,840,113549,1,9,9}, "extendedCertificateAttributes" );
    register ( new int[] {1,2,840,113549,1,9,10}, "issuerAndSerialNumber" );
    register ( new int[] {1,2,840,113549,1,9,11}, "passwordCheck" );
    register ( new int[] {1,2,840,113549,1,9,12}, "publicKey" );
    register ( new int[] {1,2,840,113549,1,9,13}, "signingDescription" );
    register ( new int[] {1,2,840,113549,1,9,14}, "extensionReq" );
    register ( new int[] {1,2,840,113549,1,9,15}, "sMIMECapabilities" );
    // These six sit one arc below sMIMECapabilities at {1,2,840,113549,1,9,15}. The parent and
    // each child are separate keys, so any one line can be changed or removed without affecting
    // the others.
    register ( new int[] {1,2,840,113549,1,9,15,1}, "preferSignedData" );
    register ( new int[] {1,2,840,113549,1,9,15,2}, "canNotDecryptAny" );
    register ( new int[] {1,2,840,113549,1,9,15,3}, "receiptRequest" );
    register ( new int[] {1,2,840,113549,1,9,15,4}, "receipt" );
    // The space in new int [] is only whitespace; the expression creates the same kind of int
    // array as its neighbours, and register treats it no differently.
    register ( new int []{1,2,840,113549,1,9,15,5}, "contentHints" );
    register ( new int[] {1,2,840,113549,1,9,15,6}, "mlExpansionHistory" );
    // id-sMIME at {1,2,840,113549,1,9,16} heads four branches below it: branches 0, 1 and 2 have
    // entries of their own, while branch 3 has only children.
    register ( new int[] {1,2,840,113549,1,9,16}, "id-sMIME" );
    register ( new int[] {1,2,840,113549,1,9,16,0}, "id-mod" );
    register ( new int[] {1,2,840,113549,1,9,16,0,1}, "id-mod-cms" );
    register ( new int[] {1,2,840,113549,1,9,16,0,2}, "id-mod-ess" );
    // id-ct has children 1 to 3 one arc down, starting with id-ct-receipt at arc 1.
    register ( new int[] {1,2,840,113549,1,9,16,1}, "id-ct" );
    register ( new int[] {1,2,840,113549,1,9,16,1,1}, "id-ct-receipt" );
    register ( new int[] {1,2,840,113549,1,9,16,1,2}, "id-ct-authData" );
    register ( new int[] {1,2,840,113549,1,9,16,1,3}, "id-ct-compressedData" );
    register ( new int[] {1,2,840,113549,1,9,16,2}, "id-aa" );
    register ( new int[] {1,2,840,113549,1,9,16,2,1}, "id-aa-receiptRequest" );
    register ( new int[] {1,2,840,113549,1,9,16,2,2}, "id-aa-securityLabel" );
    register ( new int[] {1,2,840,113549,1,9,16,2,3}, "id-aa-mlExpandHistory" );
    register ( new int[] {1,2,840,113549,1,9,16,2,4}, "id-aa-contentHint" );
    register ( new int[] {1,2,840,113549,1,9,16,2,5}, "id-aa-msgSigDigest" );
    // Arc 6 under id-aa has no entry, so id-aa-contentIdentifier follows id-aa-msgSigDigest at 5
    // with a gap, and {1,2,840,113549,1,9,16,2,6} prints numerically.
    register ( new int[] {1,2,840,113549,1,9,16,2,7}, "id-aa-contentIdentifier" );
    register ( new int[] {1,2,840,113549,1,9,16,2,8}, "id-aa-macValue" );
    register ( new int[] {1,2,840,113549,1,9,16,2,9}, "id-aa-equivalentLabels" );
    register ( new int[] {1,2,840,113549,1,9,16,2,10}, "id-aa-contentReference" );
    // These four sit under {1,2,840,113549,1,9,16,3}, which has no entry, so getName returns
    // numbers for that OID while each of its four children returns a name.
    register ( new int[] {1,2,840,113549,1,9,16,3,5}, "id-alg-ESDH" );
    register ( new int[] {1,2,840,113549,1,9,16,3,6}, "id-alg-CMS3DESwrap" );
    register ( new int[] {1,2,840,113549,1,9,16,3,7}, "id-alg-CMSRC2wrap" );
    register ( new int[] {1,2,840,113549,1,9,16,3,8}, "id-alg-zlib" );
    // The same name string #12) is passed for seven keys here. register hands whatever text it
    // gets to Asn1OidEntry as it stands, so any name that passes isValid is stored as written.
    register (  new int[] {1,2,840,113549,1,9,20}, "#12)" );
    register (  new int[] {1,2,840,113549,1,9,21}, "#12)" );
    register (  new int[] {1,2,840,113549,1,9,22}, "#12)" );
    register (  new int[] {1,2,840,113549,1,9,22,1}, "#12)" );
    register (  new int[] {1,2,840,113549,1,9,22,2}, "#12)" );
    register (  new int[] {1,2,840,113549,1,9,23}, "#12)" );
    register (  new int[] {1,2,840,113549,1,9,23,1}, "#12)" );

    // == (iso).(member-body).(us).(rsadsi).(pkcs-12)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,113549,1,12}, "pkcs-12" );
    // pkcs-12-PbeIds and its six children, arcs 1 to 6, are seven separate keys.
    register ( new int[] {1,2,840,113549,1,12,1}, "pkcs-12-PbeIds" );
    register ( new int[] {1,2,840,113549,1,12,1,1}, "pbeWithSHAAnd128BitRC4" );
    register ( new int[] {1,2,840,113549,1,12,1,2}, "pbeWithSHAAnd40BitRC4" );
    register ( new int[] {1,2,840,113549,1,12,1,3}, "pbeWithSHAAnd3-KeyTripleDES-CBC" );
    register ( new int[] {1,2,840,113549,1,12,1,4}, "pbeWithSHAAnd2-KeyTripleDES-CBC" );
    register ( new int[] {1,2,840,113549,1,12,1,5}, "pbeWithSHAAnd128BitRC2-CBC" );
    register ( new int[] {1,2,840,113549,1,12,1,6}, "pbeWithSHAAnd40BitRC2-CBC" );
    register ( new int[] {1,2,840,113549,1,12,2}, "pkcs-12-ESPVKID" );
    register ( new int[] {1,2,840,113549,1,12,2,1}, "pkcs-12-PKCS8KeyShrouding" );
    register ( new int[] {1,2,840,113549,1,12,3}, "pkcs-12-BagIds" );
    register ( new int[] {1,2,840,113549,1,12,3,1}, "pkcs-12-keyBagId" );
    register ( new int[] {1,2,840,113549,1,12,3,2}, "pkcs-12-certAndCRLBagId" );
    register ( new int[] {1,2,840,113549,1,12,3,3}, "pkcs-12-secretBagId" );
    register ( new int[] {1,2,840,113549,1,12,3,4}, "pkcs-12-safeContentsId" );
    register ( new int[] {1,2,840,113549,1,12,3,5}, "pkcs-12-pkcs-8ShroudedKeyBagId" );
    register ( new int[] {1,2,840,113549,1,12,4}, "pkcs-12-CertBagID" );
    register ( new int[] {1,2,840,113549,1,12,4,1}, "pkcs-12-X509CertCRLBagID" );
    register ( new int[] {1,2,840,113549,1,12,4,2}, "pkcs-12-SDSICertBagID" );
    // Four levels appear under this key: the key itself, its branches 1, 2 and 3, and the children
    // one arc below each branch.
    register ( new int[] {1,2,840,113549,1,12,5}, "pkcs-12-OID" );
    register ( new int[] {1,2,840,113549,1,12,5,1}, "pkcs-12-PBEID" );
    register ( new int[] {1,2,840,113549,1,12,5,1,1}, "pkcs-12-PBEWithSha1And128BitRC4" );
    register ( new int[] {1,2,840,113549,1,12,5,1,2}, "pkcs-12-PBEWithSha1And40BitRC4" );
    register ( new int[] {1,2,840,113549,1,12,5,1,3}, "pkcs-12-PBEWithSha1AndTripleDESCBC" );
    register ( new int[] {1,2,840,113549,1,12,5,1,4}, "pkcs-12-PBEWithSha1And128BitRC2CBC" );
    register ( new int[] {1,2,840,113549,1,12,5,1,5}, "pkcs-12-PBEWithSha1And40BitRC2CBC" );
    register ( new int[] {1,2,840,113549,1,12,5,1,6}, "pkcs-12-PBEWithSha1AndRC4" );
    register ( new int[] {1,2,840,113549,1,12,5,1,7}, "pkcs-12-PBEWithSha1AndRC2CBC" );
    register ( new int[] {1,2,840,113549,1,12,5,2}, "pkcs-12-EnvelopingID" );
    register ( new int[] {1,2,840,113549,1,12,5,2,1}, "pkcs-12-RSAEncryptionWith128BitRC4" );
    register ( new int[] {1,2,840,113549,1,12,5,2,2}, "pkcs-12-RSAEncryptionWith40BitRC4" );
    register ( new int[] {1,2,840,113549,1,12,5,2,3}, "pkcs-12-RSAEncryptionWithTripleDES" );
    register ( new int[] {1,2,840,113549,1,12,5,3}, "pkcs-12-SignatureID" );
    register ( new int[] {1,2,840,113549,1,12,5,3,1}, "pkcs-12-RSASignatureWithSHA1Digest" );
    // Arc 10 comes directly after 5; arcs 6 to 9 under {1,2,840,113549,1,12} have no entry.
    register ( new int[] {1,2,840,113549,1,12,10}, "pkcs-12Version1" );
    register ( new int[] {1,2,840,113549,1,12,10,1}, "pkcs-12BadIds" );
    register ( new int[] {1,2,840,113549,1,12,10,1,1}, "pkcs-12-keyBag" );
    register ( new int[] {1,2,840,113549,1,12,10,1,2}, "pkcs-12-pkcs-8ShroudedKeyBag" );
    register ( new int[] {1,2,840,113549,1,12,10,1,3}, "pkcs-12-certBag" );
    register ( new int[] {1,2,840,113549,1,12,10,1,4}, "pkcs-12-crlBag" );
    register ( new int[] {1,2,840,113549,1,12,10,1,5}, "pkcs-12-secretBag" );
    // Last of six bag entries, arcs 1 to 6, under {1,2,840,113549,1,12,10,1}.
    register ( new int[] {1,2,840,113549,1,12,10,1,6}, "pkcs-12-safeContentsBag" );

    // == (iso).(member-body).(us).(rsadsi).(digestAlgorithm)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,113549,2}, "digestAlgorithm" );
    // md2 at arc 2, md4 at 4 and md5 at 5 leave arc 3 unregistered. md4 and md5 also name
    // {0,2,262,1,10,1,3,1} and {0,2,262,1,10,1,3,2}; those are different keys, so all of them
    // stay.
    register ( new int[] {1,2,840,113549,2,2}, "md2" );
    register ( new int[] {1,2,840,113549,2,4}, "md4" );
    register ( new int[] {1,2,840,113549,2,5}, "md5" );

    // == (iso).(member-body).(us).(rsadsi).(encryptionAlgorithm)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,113549,3}, "encryptionAlgorithm" );
    // Children of {1,2,840,113549,3} run from arc 2 to 10; arc 1 has no entry.
    register ( new int[] {1,2,840,113549,3,2}, "rc2CBC" );
    register ( new int[] {1,2,840,113549,3,3}, "rc2ECB" );
    register ( new int[] {1,2,840,113549,3,4}, "rc4" );
    register ( new int[] {1,2,840,113549,3,5}, "rc4WithMAC" );
    register ( new int[] {1,2,840,113549,3,6}, "desx-CBC" );
    register ( new int[] {1,2,840,113549,3,7}, "des-EDE3-CBC" );
    register ( new int[] {1,2,840,113549,3,8}, "rc5CBC" );
    register ( new int[] {1,2,840,113549,3,9}, "rc5-CBCPad" );
    // desCDMF at arc 10 ends this run of children 2 to 10.
    register ( new int[] {1,2,840,113549,3,10}, "desCDMF" );

    // == (iso).(org).(dod).(internet).(private).(enterprise).(ascom).(cryptoAlgorithms)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,3,6,1,4,1,188,7,1,1}, "ascom" );
    // Arc 3 is ideaCFB in this group but ideaOFB under {0,2,262,1,10,1,2,5}; the same last arc can
    // carry different names in different branches, and only the full key decides which is
    // returned.
    register ( new int[] {1,3,6,1,4,1,188,7,1,1,1}, "ideaECB" );
    register ( new int[] {1,3,6,1,4,1,188,7,1,1,2}, "ideaCBC" );
    register ( new int[] {1,3,6,1,4,1,188,7,1,1,3}, "ideaCFB" );
    register ( new int[] {1,3,6,1,4,1,188,7,1,1,4}, "ideaOFB" );

    // (iso).(org).(dod).(internet).(private).(enterprise).(microsoft)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,2,840,113556,4,3},"microsoftExcel" );
    // titledWithOID and the two entries around it lie under {1,2,840,113556,4}, which has no entry
    // of its own.
    register (  new int[] {1,2,840,113556,4,4},"titledWithOID" );
    register (  new int[] {1,2,840,113556,4,5},"microsoftPowerPoint" );

    // The entries under {1,3,6,1,4,1,311,2,1} use arcs 4, 10 to 12, 14, 15, 20 to 22 and 25 to 28;
    // all other arcs in that place print numerically.
    register (  new int[] {1,3,6,1,4,1,311,2,1,4},"spcIndirectDataContext" );
    register (  new int[] {1,3,6,1,4,1,311,2,1,10},"spcAgencyInfo" );
    register (  new int[] {1,3,6,1,4,1,311,2,1,11},"spcStatementType" );
    register (  new int[] {1,3,6,1,4,1,311,2,1,12},"spcSpOpusInfo" );
    register (  new int[] {1,3,6,1,4,1,311,2,1,14},"certReqExtensions" );
    register (  new int[] {1,3,6,1,4,1,311,2,1,15},"spcPelmageData" );
    register (  new int[] {1,3,6,1,4,1,311,2,1,20},"1)" );
    register (  new int[] {1,3,6,1,4,1,311,2,1,21},"individualCodeSigning" );
    register (  new int[] {1,3,6,1,4,1,311,2,1,22},"commercialCodeSigning" );
    register (  new int[] {1,3,6,1,4,1,311,2,1,25},"2)" );
    register (  new int[] {1,3,6,1,4,1,311,2,1,26},"spcMinimalCriteriaInfo" );
    register (  new int[] {1,3,6,1,4,1,311,2,1,27},"spcFinancialCriteriaInfo" );
    register (  new int[] {1,3,6,1,4,1,311,2,1,28},"3)" );

    // Microsoft Countersignature
    // -------------------------
    register ( new int[] {1,3,6,1,4,1,311,3,2,1}, "timestampCountersignature" );

    // Microsoft CTL OIDs
    // -------------------------
    register ( new int[] {1,3,6,1,4,1,311,10,1}, "certTrustList" );
    // nextUpdateLocation at arc 2 is a direct child. The next four entries sit one level deeper
    // under {1,3,6,1,4,1,311,10,3}, which has no entry.
    register ( new int[] {1,3,6,1,4,1,311,10,2}, "nextUpdateLocation" );
    register ( new int[] {1,3,6,1,4,1,311,10,3,1}, "certTrustListSigning" );
    register ( new int[] {1,3,6,1,4,1,311,10,3,2}, "timeStampSigning" );
    register ( new int[] {1,3,6,1,4,1,311,10,3,3}, "serverGatedCrypto" );
    register ( new int[] {1,3,6,1,4,1,311,10,3,4}, "encryptedFileSystem" );
    register ( new int[] {1,3,6,1,4,1,311,10,4,1}, "yesnoTrustAttr" );

    // Microsoft Certificate Service OIDs
    // -------------------------
    register ( new int[] {1,3,6,1,4,1,311,16,4}, "microsoftEncryptionCert" );
    register ( new int[] {1,3,6,1,4,1,311,21,1}, "cAKeyCertIndexPair" );
    register ( new int[] {1,3,6,1,4,1,311,13,2,2}, "extension" );
    // This array equals the one registered two lines up with a different name. As long as both
    // yield the same key, the put here replaces that entry and getName returns
    // microsoftRecipientInfo for it; swapping the two lines would flip which name wins.
    register ( new int[] {1,3,6,1,4,1,311,16,4}, "microsoftRecipientInfo" );

    // policyIdentifier names three separate enterprise keys here and more elsewhere in this
    // method, such as {1,2,36,75878867,1,100,1,1} and {2,16,840,1,101,3,2,1}; only the arcs tell
    // them apart.
    register ( new int[] {1,3,6,1,4,1,2428,10,1,1},"policyIdentifier" );
    register ( new int[] {1,3,6,1,4,1,2712,10},"policyIdentifier" );
    register ( new int[] {1,3,6,1,4,1,2786,1,1,1},"policyIdentifier" );

    // (iso).(org).(dod).(internet).(private).(enterprise).(cryptlib)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,3,6,1,4,1,3029,1,1},"blowfishECB" );
    // Four modes at arcs 1 to 4 under {1,3,6,1,4,1,3029,1}, whose own key is not registered.
    register ( new int[] {1,3,6,1,4,1,3029,1,2},"blowfishCBC" );
    register ( new int[] {1,3,6,1,4,1,3029,1,3},"blowfishCFB" );
    register ( new int[] {1,3,6,1,4,1,3029,1,4},"blowfishOFB" );

    // elgamal at {1,3,6,1,4,1,3029,3,1} and its two children one arc deeper are three independent
    // keys.
    register ( new int[] {1,3,6,1,4,1,3029,3,1},"elgamal" );
    register ( new int[] {1,3,6,1,4,1,3029,3,1,1},"elgamalWithSHA-1" );
    register ( new int[] {1,3,6,1,4,1,3029,3,1,2},"elgamalWithRIPEMD-160" );

    // (iso).(org).(dod).(internet).(private).(enterprise)
    // ----------------------------------------------------------------------------------------------------
    // Used to identify password-encrypted private keys stored in items
    // in a Cryptlib keyset
    register ( new int[] { 1,3,6,1,4,1,3029,32,1}, "cryptlibPrivateKey" );

    // Used to identify MPEG-1 video format
    register ( new int[] { 1,3,6,1,4,1,3029,42,11172,1}, "mpeg-1" );

    // pkix at {1,3,6,1,5,5,7} is registered, as are the heads of branches 1 to 4, so those heads
    // and their children all return names.
    register (  new int[] {1,3,6,1,5,5,7}, "pkix" );
    register (  new int[] {1,3,6,1,5,5,7,1}, "privateExtension" );
    register (  new int[] {1,3,6,1,5,5,7,1,1}, "authorityInfoAccess" );
    register (  new int[] {1,3,6,1,5,5,7,2}, "policyQualifierIds" );
    register (  new int[] {1,3,6,1,5,5,7,2,1}, "cps" );
    register (  new int[] {1,3,6,1,5,5,7,2,2}, "unotice" );
    register (  new int[] {1,3,6,1,5,5,7,3}, "keyPurpose" );
    register (  new int[] {1,3,6,1,5,5,7,3,1}, "serverAuth" );
    register (  new int[] {1,3,6,1,5,5,7,3,2}, "clientAuth" );
    register (  new int[] {1,3,6,1,5,5,7,3,3}, "codeSigning" );
    register (  new int[] {1,3,6,1,5,5,7,3,4}, "emailProtection" );
    register (  new int[] {1,3,6,1,5,5,7,3,5}, "ipsecEndSystem" );
    register (  new int[] {1,3,6,1,5,5,7,3,6}, "ipsecTunnel" );
    register (  new int[] {1,3,6,1,5,5,7,3,7}, "ipsecUser" );
    // keyPurpose children run from 1 to 8 without gaps; {1,3,6,1,5,5,7,3,9} and higher are not
    // registered here.
    register (  new int[] {1,3,6,1,5,5,7,3,8}, "timeStamping" );
    register (  new int[] {1,3,6,1,5,5,7,4}, "cmpInformationTypes" );
    register (  new int[] {1,3,6,1,5,5,7,4,1}, "caProtEncCert" );
    register (  new int[] {1,3,6,1,5,5,7,4,2}, "signKeyPairTypes" );
    register (  new int[] {1,3,6,1,5,5,7,4,3}, "encKeyPairTypes" );
    register (  new int[] {1,3,6,1,5,5,7,4,4}, "preferredSymmAlg" );
    register (  new int[] {1,3,6,1,5,5,7,4,5}, "caKeyUpdateInfo" );
    register (  new int[] {1,3,6,1,5,5,7,4,6}, "currentCRL" );
    // These two sit under {1,3,6,1,5,5,7,6}, which, unlike branches 1 to 4, has no entry and so
    // prints as numbers.
    register (  new int[] {1,3,6,1,5,5,7,6,3}, "dh-sig-hmac-sha1" );
    register (  new int[] {1,3,6,1,5,5,7,6,4}, "dh-pop" );
    // Likewise {1,3,6,1,5,5,7,48} has no entry; ocsp and caIssuers are its only registered
    // children.
    register (  new int[] {1,3,6,1,5,5,7,48,1}, "ocsp" );
    register (  new int[] {1,3,6,1,5,5,7,48,2}, "caIssuers" );

    // (iso).(org).(dod).(internet).(security).(mechanisms)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,3,6,1,5,5,8,1,1}, "HMAC-MD5" );
    // The three mechanisms take arcs 1 to 3 under {1,3,6,1,5,5,8,1}, which is not registered
    // itself.
    register ( new int[] {1,3,6,1,5,5,8,1,2}, "HMAC-SHA" );
    register ( new int[] {1,3,6,1,5,5,8,1,3}, "HMAC-Tiger" );

    // == DEC
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,3,12,2,1011,7,1}, "decEncryptionAlgorithm" );
    // Branch heads 1, 2 and 3 under {1,3,12,2,1011,7} have entries, and each is followed by its
    // children; decDEA uses arc 2, and arc 1 under that head has no entry.
    register ( new int[] {1,3,12,2,1011,7,1,2}, "decDEA" );
    register ( new int[] {1,3,12,2,1011,7,2}, "decHashAlgorithm" );
    register ( new int[] {1,3,12,2,1011,7,2,1}, "decMD2" );
    register ( new int[] {1,3,12,2,1011,7,2,2}, "decMD4" );
    register ( new int[] {1,3,12,2,1011,7,3}, "decSignatureAlgorithm" );
    register ( new int[] {1,3,12,2,1011,7,3,1}, "decMD2withRSA" );
    register ( new int[] {1,3,12,2,1011,7,3,2}, "decMD4withRSA" );
    register ( new int[] {1,3,12,2,1011,7,3,3}, "decDEAMAC" );

    // == (iso).(org).(oiw)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,3,14,2,26,5}, "sha" );

    // == (iso).(org).(oiw).(secsig).(algorithms)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,3,14,3,2,1,1}, "rsa" );
    // {1,3,14,3,2,2} and its child {1,3,14,3,2,2,1} are registered out of numeric order, with the
    // child two lines later. The put order has no effect on lookup because the keys differ; order
    // counts only for equal keys.
    register ( new int[] {1,3,14,3,2,2}, "md4WitRSA" );
    register ( new int[] {1,3,14,3,2,3}, "md5WithRSA" );
    register ( new int[] {1,3,14,3,2,4}, "md4WithRSAEncryption" );
    register ( new int[] {1,3,14,3,2,2,1}, "sqmod-N" );
    register ( new int[] {1,3,14,3,2,3,1}, "sqmod-NwithRSA" );
    // desECB and desCBC repeat names used under {0,2,262,1,10,1,2,2}; the table holds both, keyed
    // by their different arcs.
    register ( new int[] {1,3,14,3,2,6}, "desECB" );
    register ( new int[] {1,3,14,3,2,7}, "desCBC" );
    register ( new int[] {1,3,14,3,2,8}, "desOFB" );
    register ( new int[] {1,3,14,3,2,9}, "desCFB" );
    register ( new int[] {1,3,14,3,2,10}, "desMAC" );
    register ( new int[] {1,3,14,3,2,11}, "rsaSignature" );
    register ( new int[] {1,3,14,3,2,12}, "dsa" );
    register ( new int[] {1,3,14,3,2,13}, "dsaWithSHA" );
    register ( new int[] {1,3,14,3,2,14}, "mdc2WithRSASignature" );
    register ( new int[] {1,3,14,3,2,15}, "shaWithRSASignature" );
    register ( new int[] {1,3,14,3,2,16}, "dhWithCommonModulus" );
    register ( new int[] {1,3,14,3,2,17}, "desEDE" );
    // sha at {1,3,14,3,2,18} shares its name with {1,3,14,2,26,5}, while sha1 is a separate name
    // at arc 26.
    register ( new int[] {1,3,14,3,2,18}, "sha" );
    register ( new int[] {1,3,14,3,2,19}, "mdc-2" );
    register ( new int[] {1,3,14,3,2,20}, "dsaCommon" );
    register ( new int[] {1,3,14,3,2,21}, "dsaCommonWithSHA" );
    register ( new int[] {1,3,14,3,2,22}, "rsaKeyTransport" );
    register ( new int[] {1,3,14,3,2,23}, "keyed-hash-seal" );
    register ( new int[] {1,3,14,3,2,24}, "md2WithRSASignature" );
    register ( new int[] {1,3,14,3,2,25}, "md5WithRSASignature" );
    register ( new int[] {1,3,14,3,2,26}, "sha1" );
    register ( new int[] {1,3,14,3,2,27}, "dsaWithSHA1" );
    register ( new int[] {1,3,14,3,2,28}, "dsaWithCommonSHA1" );
    // Arcs 6 to 29 under {1,3,14,3,2} are all present, so no OID in that run prints numerically;
    // arc 5 and arcs from 30 on are not registered.
    register ( new int[] {1,3,14,3,2,29}, "sha-1WithRSAEncryption" );

    // (iso).(org).(oiw).(secsig)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {1,3,14,3,3,1}, "simple-strong-auth-mechanism" );

    // == (iso).(identified-organization).(oiw)
    // ----------------------------------------------------------------------------------------------------
    register (new int[] { 1,3,14,7,2,1,1 }, "ElGamal" );
    // These entries sit under {1,3,14,7,2}; arcs 1 and 3 have children, but {1,3,14,7,2,1} and
    // {1,3,14,7,2,3} themselves have no entry.
    register (new int[] { 1,3,14,7,2,3,1 }, "md2WithRSA" );
    register (new int[] { 1,3,14,7,2,3,2 }, "md2WithElGamal" );

    // Draft-Objekte
    // -------------------------
    register ( new int[] {1,3,36,1}, "document" );
    // The parents {1,3,36,1} and {1,3,36,2} each come before their children here.
    register ( new int[] {1,3,36,1,1}, "finalVersion" );
    register ( new int[] {1,3,36,1,2}, "draft" );
    register ( new int[] {1,3,36,2}, "sio" );
    register ( new int[] {1,3,36,2,1}, "sedu" );

    // deklaration Verschlüsselungsalgorithmen, modularisiert
    // -------------------------
    register ( new int[] {1,3,36,3}, "algorithm" );
    // encryptionAlgorithm is also the name of {1,2,840,113549,3}; the keys differ from the second
    // arc on.
    register ( new int[] {1,3,36,3,1}, "encryptionAlgorithm" );
    // des, idea, des_3, rsaEncryption and bsi-1 take arcs 1 to 5 under {1,3,36,3,1} and are
    // registered in the order 1, 3, 2, 4, 5; only equal keys would make that order matter.
    register ( new int[] {1,3,36,3,1,1}, "des" );
    register ( new int[] {1,3,36,3,1,1,1}, "desECB_pad" );
    register ( new int[] {1,3,36,3,1,1,1,1}, "desECB_ISOpad" );
    // desCBC_pad has no parent entry at {1,3,36,3,1,1,2}, unlike desECB_pad, whose key
    // {1,3,36,3,1,1,1} is registered, so the CBC branch head prints numerically.
    register ( new int[] {1,3,36,3,1,1,2,1}, "desCBC_pad" );
    register ( new int[] {1,3,36,3,1,1,2,1,1}, "desCBC_ISOpad" );
    register ( new int[] {1,3,36,3,1,3}, "des_3" );
    // Under des_3, neither {1,3,36,3,1,3,1} nor {1,3,36,3,1,3,2} has an entry; the pad and ISOpad
    // keys below each can be reached only by exact match.
    register ( new int[] {1,3,36,3,1,3,1,1}, "des_3ECB_pad" );
    register ( new int[] {1,3,36,3,1,3,1,1,1}, "des_3ECB_ISOpad" );
    register ( new int[] {1,3,36,3,1,3,2,1}, "des_3CBC_pad" );
    register ( new int[] {1,3,36,3,1,3,2,1,1}, "des_3CBC_ISOpad" );
    register ( new int[] {1,3,36,3,1,2}, "idea" );
    register ( new int[] {1,3,36,3,1,2,1}, "ideaECB" );
    register ( new int[] {1,3,36,3,1,2,1,1}, "ideaECB_pad" );
    register ( new int[] {1,3,36,3,1,2,1,1,1}, "ideaECB_ISOpad" );
    register ( new int[] {1,3,36,3,1,2,2}, "ideaCBC" );
    register ( new int[] {1,3,36,3,1,2,2,1}, "ideaCBC_pad" );
    register ( new int[] {1,3,36,3,1,2,2,1,1}, "ideaCBC_ISOpad" );
    register ( new int[] {1,3,36,3,1,2,3}, "ideaOFB" );
    register ( new int[] {1,3,36,3,1,2,4}, "ideaCFB" );
    register ( new int[] {1,3,36,3,1,4}, "rsaEncryption" );
    // Arcs 512 and 17 are plain int values in the key and are stored like any small arc; register
    // does not look at arc sizes.
    register ( new int[] {1,3,36,3,1,4,512,17}, "rsaEncryptionWithlmod512expe17" );
    register ( new int[] {1,3,36,3,1,5}, "bsi-1" );
    register ( new int[] {1,3,36,3,1,5,1}, "bsi_1ECB_pad" );
    register ( new int[] {1,3,36,3,1,5,2}, "bsi_1CBC_pad" );
    register ( new int[] {1,3,36,3,1,5,2,1}, "bsi_1CBC_PEMpad" );
    // Three branch heads under {1,3,36,3}, hashAlgorithm here and signatureAlgorithm and
    // signatureScheme below, each have an entry of their own, as encryptionAlgorithm does above.
    register ( new int[] {1,3,36,3,2}, "hashAlgorithm" );
    register ( new int[] {1,3,36,3,2,1}, "ripemd160" );
    register ( new int[] {1,3,36,3,2,2}, "ripemd128" );
    register ( new int[] {1,3,36,3,2,3}, "ripemd256" );
    register ( new int[] {1,3,36,3,2,4}, "mdc2singleLength" );
    register ( new int[] {1,3,36,3,2,5}, "mdc2doubleLength" );
    // rsaSignature at {1,3,36,3,3,1} and ecsieSign at {1,3,36,3,3,2} are the two children of
    // signatureAlgorithm.
    register ( new int[] {1,3,36,3,3}, "signatureAlgorithm" );
    register ( new int[] {1,3,36,3,3,1}, "rsaSignature" );
    register ( new int[] {1,3,36,3,3,1,1}, "rsaSignatureWithsha1" );
    // The twenty-five keys from here through the l1024_l11 entry differ only in their last two
    // arcs, with five values in each place. Each is its own exact key, so a pair missing from this
    // grid, such as 512 followed by 4, prints numerically.
    register ( new int[] {1,3,36,3,3,1,1,512,2}, "rsaSignatureWithsha1_l512_l2" );
    register ( new int[] {1,3,36,3,3,1,1,640,2}, "rsaSignatureWithsha1_l640_l2" );
    register ( new int[] {1,3,36,3,3,1,1,768,2}, "rsaSignatureWithsha1_l768_l2" );
    register ( new int[] {1,3,36,3,3,1,1,896,2}, "rsaSignatureWithsha1_l896_l2" );
    register ( new int[] {1,3,36,3,3,1,1,1024,2}, "rsaSignatureWithsha1_l1024_l2" );
    register ( new int[] {1,3,36,3,3,1,1,512,3}, "rsaSignatureWithsha1_l512_l3" );
    register ( new int[] {1,3,36,3,3,1,1,640,3}, "rsaSignatureWithsha1_l640_l3" );
    register ( new int[] {1,3,36,3,3,1,1,768,3}, "rsaSignatureWithsha1_l768_l3" );
    register ( new int[] {1,3,36,3,3,1,1,896,3}, "rsaSignatureWithsha1_l896_l3" );
    register ( new int[] {1,3,36,3,3,1,1,1024,3}, "rsaSignatureWithsha1_l1024_l3" );
    register ( new int[] {1,3,36,3,3,1,1,512,5}, "rsaSignatureWithsha1_l512_l5" );
    register ( new int[] {1,3,36,3,3,1,1,640,5}, "rsaSignatureWithsha1_l640_l5" );
    register ( new int[] {1,3,36,3,3,1,1,768,5}, "rsaSignatureWithsha1_l768_l5" );
    register ( new int[] {1,3,36,3,3,1,1,896,5}, "rsaSignatureWithsha1_l896_l5" );
    register ( new int[] {1,3,36,3,3,1,1,1024,5}, "rsaSignatureWithsha1_l1024_l5" );
    register ( new int[] {1,3,36,3,3,1,1,512,9}, "rsaSignatureWithsha1_l512_l9" );
    register ( new int[] {1,3,36,3,3,1,1,640,9}, "rsaSignatureWithsha1_l640_l9" );
    register ( new int[] {1,3,36,3,3,1,1,768,9}, "rsaSignatureWithsha1_l768_l9" );
    register ( new int[] {1,3,36,3,3,1,1,896,9}, "rsaSignatureWithsha1_l896_l9" );
    register ( new int[] {1,3,36,3,3,1,1,1024,9}, "rsaSignatureWithsha1_l1024_l9" );
    register ( new int[] {1,3,36,3,3,1,1,512,11}, "rsaSignatureWithsha1_l512_l11" );
    register ( new int[] {1,3,36,3,3,1,1,640,11}, "rsaSignatureWithsha1_l640_l11" );
    register ( new int[] {1,3,36,3,3,1,1,768,11}, "rsaSignatureWithsha1_l768_l11" );
    register ( new int[] {1,3,36,3,3,1,1,896,11}, "rsaSignatureWithsha1_l896_l11" );
    register ( new int[] {1,3,36,3,3,1,1,1024,11}, "rsaSignatureWithsha1_l1024_l11" );
    register ( new int[] {1,3,36,3,3,1,2}, "rsaSignatureWithripemd160" );
    // The same five-by-five grid of last arcs under {1,3,36,3,3,1,2}, again twenty-five separate
    // keys.
    register ( new int[] {1,3,36,3,3,1,2,512,2}, "rsaSignatureWithripemd160_l512_l2" );
    register ( new int[] {1,3,36,3,3,1,2,640,2}, "rsaSignatureWithripemd160_l640_l2" );
    register ( new int[] {1,3,36,3,3,1,2,768,2}, "rsaSignatureWithripemd160_l768_l2" );
    register ( new int[] {1,3,36,3,3,1,2,896,2}, "rsaSignatureWithripemd160_l896_l2" );
    register ( new int[] {1,3,36,3,3,1,2,1024,2}, "rsaSignatureWithripemd160_l1024_l2" );
    register ( new int[] {1,3,36,3,3,1,2,512,3}, "rsaSignatureWithripemd160_l512_l3" );
    register ( new int[] {1,3,36,3,3,1,2,640,3}, "rsaSignatureWithripemd160_l640_l3" );
    register ( new int[] {1,3,36,3,3,1,2,768,3}, "rsaSignatureWithripemd160_l768_l3" );
    register ( new int[] {1,3,36,3,3,1,2,896,3}, "rsaSignatureWithripemd160_l896_l3" );
    register ( new int[] {1,3,36,3,3,1,2,1024,3}, "rsaSignatureWithripemd160_l1024_l3" );
    register ( new int[] {1,3,36,3,3,1,2,512,5}, "rsaSignatureWithripemd160_l512_l5" );
    register ( new int[] {1,3,36,3,3,1,2,640,5}, "rsaSignatureWithripemd160_l640_l5" );
    register ( new int[] {1,3,36,3,3,1,2,768,5}, "rsaSignatureWithripemd160_l768_l5" );
    register ( new int[] {1,3,36,3,3,1,2,896,5}, "rsaSignatureWithripemd160_l896_l5" );
    register ( new int[] {1,3,36,3,3,1,2,1024,5}, "rsaSignatureWithripemd160_l1024_l5" );
    register ( new int[] {1,3,36,3,3,1,2,512,9}, "rsaSignatureWithripemd160_l512_l9" );
    register ( new int[] {1,3,36,3,3,1,2,640,9}, "rsaSignatureWithripemd160_l640_l9" );
    register ( new int[] {1,3,36,3,3,1,2,768,9}, "rsaSignatureWithripemd160_l768_l9" );
    register ( new int[] {1,3,36,3,3,1,2,896,9}, "rsaSignatureWithripemd160_l896_l9" );
    register ( new int[] {1,3,36,3,3,1,2,1024,9}, "rsaSignatureWithripemd160_l1024_l9" );
    register ( new int[] {1,3,36,3,3,1,2,512,11}, "rsaSignatureWithripemd160_l512_l11" );
    register ( new int[] {1,3,36,3,3,1,2,640,11}, "rsaSignatureWithripemd160_l640_l11" );
    register ( new int[] {1,3,36,3,3,1,2,768,11}, "rsaSignatureWithripemd160_l768_l11" );
    register ( new int[] {1,3,36,3,3,1,2,896,11}, "rsaSignatureWithripemd160_l896_l11" );
    register ( new int[] {1,3,36,3,3,1,2,1024,11}, "rsaSignatureWithripemd160_l1024_l11" );
    register ( new int[] {1,3,36,3,3,1,3}, "rsaSignatureWithrimpemd128" );
    register ( new int[] {1,3,36,3,3,1,4}, "rsaSignatureWithrimpemd256" );
    // ecsieSign at {1,3,36,3,3,2} has children 1 to 4, and each is named only by its own line.
    register ( new int[] {1,3,36,3,3,2}, "ecsieSign" );
    register ( new int[] {1,3,36,3,3,2,1}, "ecsieSignWithsha1" );
    register ( new int[] {1,3,36,3,3,2,2}, "ecsieSignWithripemd160" );
    register ( new int[] {1,3,36,3,3,2,3}, "ecsieSignWithmd2" );
    register ( new int[] {1,3,36,3,3,2,4}, "ecsieSignWithmd5" );
    register ( new int[] {1,3,36,3,4}, "signatureScheme" );
    register ( new int[] {1,3,36,3,4,1}, "sigS_ISO9796-1" );
    register ( new int[] {1,3,36,3,4,2}, "sigS_ISO9796-2" );
    register ( new int[] {1,3,36,3,4,2,1}, "sigS_ISO9796-2Withred" );
    register ( new int[] {1,3,36,3,4,2,2}, "sigS_ISO9796-2Withrsa" );
    register ( new int[] {1,3,36,3,4,2,3}, "sigS_ISO9796-2Withrnd" );
    // attribute, policy and api are single entries for {1,3,36,4}, {1,3,36,5} and {1,3,36,6};
    // attribute also names {0,2,262,1,10,7} and {1,2,840,10040,3}.
    register ( new int[] {1,3,36,4}, "attribute" );
    register ( new int[] {1,3,36,5}, "policy" );
    register ( new int[] {1,3,36,6}, "api" );
    register ( new int[] {1,3,36,6,1}, "manufacturer-specific_api" );
    register ( new int[] {1,3,36,6,1,1}, "utimaco-api" );
    register ( new int[] {1,3,36,6,2}, "functionality-specific_api" );
    register ( new int[] {1,3,36,7}, "keymgmnt" );
    register ( new int[] {1,3,36,7,1}, "keyagree" );
    register ( new int[] {1,3,36,7,1,1}, "bsiPKE" );
    register ( new int[] {1,3,36,7,2}, "keytrans" );
    register ( new int[] {1,3,36,7,2,1}, "encISO9796-2Withrsa" );
    // {1,3,36,8} and its children 1 to 7 have no entry. Names in this branch begin two or three
    // arcs deeper, so those shorter OIDs print numerically.
    register ( new int[] {1,3,36,8,1,1}, "sigiSigConform" );
    register ( new int[] {1,3,36,8,2,1}, "directoryService" );
    register ( new int[] {1,3,36,8,3,1}, "dateOfCertGen" );
    register ( new int[] {1,3,36,8,3,2}, "procuration" );
    register ( new int[] {1,3,36,8,3,3}, "admission" );
    register ( new int[] {1,3,36,8,3,4}, "monetaryLimit" );
    register ( new int[] {1,3,36,8,3,5}, "declarationOfMajority" );
    register ( new int[] {1,3,36,8,3,6}, "integratedCircuitCardSerialNumber" );
    register ( new int[] {1,3,36,8,3,7}, "pKReference" );
    register ( new int[] {1,3,36,8,3,8}, "restriction" );
    register ( new int[] {1,3,36,8,3,9}, "retrieveIfAllowed" );
    register ( new int[] {1,3,36,8,3,10}, "requestedCertificate" );
    register ( new int[] {1,3,36,8,3,11}, "namingAuthorities" );
    register ( new int[] {1,3,36,8,3,12}, "certInDirSince" );
    register ( new int[] {1,3,36,8,3,13}, "certHash" );
    register ( new int[] {1,3,36,8,4,1}, "personalData" );
    // restriction is also the name of {1,3,36,8,3,8}; the two keys differ only in the fifth arc, 3
    // against 4.
    register ( new int[] {1,3,36,8,4,8}, "restriction" );
    register ( new int[] {1,3,36,8,5,1,1,1}, "rsaIndicateSHA1" );
    register ( new int[] {1,3,36,8,5,1,1,2}, "rsaIndicateRIPEMD160" );
    register ( new int[] {1,3,36,8,5,1,1,3}, "rsaWithSHA1" );
    register ( new int[] {1,3,36,8,5,1,1,4}, "rsaWithRIPEMD160" );
    // Arc 1 and arc 2 under {1,3,36,8,5,1} split this run, and neither branch head is registered.
    register ( new int[] {1,3,36,8,5,1,2,1}, "dsaExtended" );
    register ( new int[] {1,3,36,8,5,1,2,2}, "dsaWithRIPEMD160" );
    // Ten entries with arcs 1 to 10 under {1,3,36,8,6}.
    register ( new int[] {1,3,36,8,6,1}, "cert" );
    register ( new int[] {1,3,36,8,6,2}, "certRef" );
    register ( new int[] {1,3,36,8,6,3}, "attrCert" );
    register ( new int[] {1,3,36,8,6,4}, "attrRef" );
    register ( new int[] {1,3,36,8,6,5}, "fileName" );
    register ( new int[] {1,3,36,8,6,6}, "storageTime" );
    register ( new int[] {1,3,36,8,6,7}, "fileSize" );
    register ( new int[] {1,3,36,8,6,8}, "location" );
    register ( new int[] {1,3,36,8,6,9}, "sigNumber" );
    register ( new int[] {1,3,36,8,6,10}, "autoGen" );
    // The forty-five entries from here to ptWPGrph use arcs 1 to 45 under {1,3,36,8,7,1} with no
    // gaps; an OID with arc 46 in that place is not registered.
    register ( new int[] {1,3,36,8,7,1,1}, "ptAdobeILL" );
    register ( new int[] {1,3,36,8,7,1,2}, "ptAmiPro" );
    register ( new int[] {1,3,36,8,7,1,3}, "ptAutoCAD" );
    register ( new int[] {1,3,36,8,7,1,4}, "ptBinary" );
    register ( new int[] {1,3,36,8,7,1,5}, "ptBMP" );
    register ( new int[] {1,3,36,8,7,1,6}, "ptCGM" );
    register ( new int[] {1,3,36,8,7,1,7}, "ptCorelCRT" );
    register ( new int[] {1,3,36,8,7,1,8}, "ptCorelDRW" );
    register ( new int[] {1,3,36,8,7,1,9}, "ptCorelEXC" );
    register ( new int[] {1,3,36,8,7,1,10}, "ptCorelPHT" );
    register ( new int[] {1,3,36,8,7,1,11}, "ptDraw" );
    register ( new int[] {1,3,36,8,7,1,12}, "ptDVI" );
    register ( new int[] {1,3,36,8,7,1,13}, "ptEPS" );
    register ( new int[] {1,3,36,8,7,1,14}, "ptExcel" );
    register ( new int[] {1,3,36,8,7,1,15}, "ptGEM" );
    register ( new int[] {1,3,36,8,7,1,16}, "ptGIF" );
    register ( new int[] {1,3,36,8,7,1,17}, "ptHPGL" );
    register ( new int[] {1,3,36,8,7,1,18}, "ptJPEG" );
    register ( new int[] {1,3,36,8,7,1,19}, "ptKodak" );
    register ( new int[] {1,3,36,8,7,1,20}, "ptLaTeX" );
    register ( new int[] {1,3,36,8,7,1,21}, "ptLotus" );
    register ( new int[] {1,3,36,8,7,1,22}, "ptLotusPIC" );
    register ( new int[] {1,3,36,8,7,1,23}, "ptMacPICT" );
    register ( new int[] {1,3,36,8,7,1,24}, "ptMacWord" );
    register ( new int[] {1,3,36,8,7,1,25}, "ptMSWfD" );
    register ( new int[] {1,3,36,8,7,1,26}, "ptMSWord" );
    register ( new int[] {1,3,36,8,7,1,27}, "ptMSWord2" );
    register ( new int[] {1,3,36,8,7,1,28}, "ptMSWord6" );
    register ( new int[] {1,3,36,8,7,1,29}, "ptMSWord8" );
    register ( new int[] {1,3,36,8,7,1,30}, "ptPDF" );
    register ( new int[] {1,3,36,8,7,1,31}, "ptPIF" );
    register ( new int[] {1,3,36,8,7,1,32}, "ptPostscript" );
    register ( new int[] {1,3,36,8,7,1,33}, "ptRTF" );
    register ( new int[] {1,3,36,8,7,1,34}, "ptSCITEX" );
    register ( new int[] {1,3,36,8,7,1,35}, "ptTAR" );
    register ( new int[] {1,3,36,8,7,1,36}, "ptTarga" );
    register ( new int[] {1,3,36,8,7,1,37}, "ptTeX" );
    register ( new int[] {1,3,36,8,7,1,38}, "ptText" );
    register ( new int[] {1,3,36,8,7,1,39}, "ptTIFF" );
    register ( new int[] {1,3,36,8,7,1,40}, "ptTIFF-FC" );
    register ( new int[] {1,3,36,8,7,1,41}, "ptUID" );
    register ( new int[] {1,3,36,8,7,1,42}, "ptUUEncode" );
    register ( new int[] {1,3,36,8,7,1,43}, "ptWMF" );
    register ( new int[] {1,3,36,8,7,1,44}, "ptWordPerfect" );
    register ( new int[] {1,3,36,8,7,1,45}, "ptWPGrph" );

    // Thawte Extensions
    register ( new int[] {1,3,101,1,4}, "thawte-ce" );

    // These extensions are registered by Thawte directly, without going through any central registrar (which is
    // basically just OVM-charging nudnik certificates) This means that there is very low confidence that these
    // OIDs don't conflict with those assigned elsewhere.
    register ( new int[] {1,3,101,1,4,1}, "strongExtranet" );

    // == (joint-iso-ccitt).(ds).(attributeType)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,5,4,0}, "objectClass" );
    // {2,5,4,0} through {2,5,4,53} are all present. Beyond that only 55 and 58 appear, so 54, 56,
    // 57 and anything above 58 print numerically.
    register ( new int[] {2,5,4,1}, "aliasedEntryName" );
    register ( new int[] {2,5,4,2}, "knowledgeInformation" );
    register ( new int[] {2,5,4,3}, "commonName" );
    register ( new int[] {2,5,4,4}, "surname" );         
    register ( new int[] {2,5,4,5}, "serialNumber" );
    register ( new int[] {2,5,4,6}, "countryName" );
    register ( new int[] {2,5,4,7}, "localityName" );
    // Fourteen base attributes here have a collective variant at arc 1 below them, for example
    // {2,5,4,7,1} under {2,5,4,7}. {2,5,4,12,1} has none, so it prints numerically.
    register ( new int[] {2,5,4,7,1}, "collectiveLocalityName" );
    register ( new int[] {2,5,4,8}, "stateOrProvinceName" );
    register ( new int[] {2,5,4,8,1}, "collectiveStateOrProvinceName" );
    register ( new int[] {2,5,4,9}, "streetAddress" );
    register ( new int[] {2,5,4,9,1}, "collectiveStreetAddress" );
    register ( new int[] {2,5,4,10}, "organizationName" );
    register ( new int[] {2,5,4,10,1}, "collectiveOrganizationName" );
    register ( new int[] {2,5,4,11}, "organizationalUnitName" );
    register ( new int[] {2,5,4,11,1}, "collectiveOrganizationalUnitName" );
    register ( new int[] {2,5,4,12}, "title" );
    register ( new int[] {2,5,4,13}, "description" );
    register ( new int[] {2,5,4,14}, "searchGuide" );
    register ( new int[] {2,5,4,15}, "businessCategory" );
    register ( new int[] {2,5,4,16}, "postalAddress" );
    register ( new int[] {2,5,4,16,1}, "collectivePostalAddress" );
    register ( new int[] {2,5,4,17}, "postalCode" );
    register ( new int[] {2,5,4,17,1}, "collectivePostalCode" );
    register ( new int[] {2,5,4,18}, "postOfficeBox" );
    register ( new int[] {2,5,4,18,1}, "collectivePostOfficeBox" );
    register ( new int[] {2,5,4,19}, "physicalDeliveryOfficeName" );
    register ( new int[] {2,5,4,19,1}, "collectivePhysicalDeliveryOfficeName" );
    register ( new int[] {2,5,4,20}, "telephoneNumber" ); 
    register ( new int[] {2,5,4,20,1}, "collectiveTelephoneNumber" );
    register ( new int[] {2,5,4,21}, "telexNumber" );
    register ( new int[] {2,5,4,21,1}, "collectiveTelexNumber" );
    register ( new int[] {2,5,4,22}, "teletexTerminalIdentifier" );
    register ( new int[] {2,5,4,22,1}, "collectiveTeletexTerminalIdentifier" );
    register ( new int[] {2,5,4,23}, "facsimileTelephoneNumber" );
    register ( new int[] {2,5,4,23,1}, "collectiveFacsimileTelephoneNumber" );
    register ( new int[] {2,5,4,24}, "x121Address" );
    register ( new int[] {2,5,4,25}, "internationalISDNNumber" );
    register ( new int[] {2,5,4,25,1}, "collectiveInternationalISDNNumber" );
    register ( new int[] {2,5,4,26}, "registeredAddress" );
    register ( new int[] {2,5,4,27}, "destinationIndicator" );
    register ( new int[] {2,5,4,28}, "preferredDeliveryMehtod" );
    register ( new int[] {2,5,4,29}, "presentationAddress" );
    register ( new int[] {2,5,4,30}, "supportedApplicationContext" );
    register ( new int[] {2,5,4,31}, "member" );
    register ( new int[] {2,5,4,32}, "owner" );
    register ( new int[] {2,5,4,33}, "roleOccupant" );
    register ( new int[] {2,5,4,34}, "seeAlso" );
    register ( new int[] {2,5,4,35}, "userPassword" );
    register ( new int[] {2,5,4,36}, "userCertificate" );
    register ( new int[] {2,5,4,37}, "caCertificate" );
    register ( new int[] {2,5,4,38}, "authorityRevocationList" );
    register ( new int[] {2,5,4,39}, "certificateRevocationList" );
    register ( new int[] {2,5,4,40}, "crossCertificatePair" );
    register ( new int[] {2,5,4,41}, "name"); 
    register ( new int[] {2,5,4,42}, "givenName" );
    register ( new int[] {2,5,4,43}, "initials" );
    register ( new int[] {2,5,4,44}, "generationQualifier" );
    register ( new int[] {2,5,4,45}, "uniqueIdentifier" );
    register ( new int[] {2,5,4,46}, "dnQualifier" );
    register ( new int[] {2,5,4,47}, "enhancedSearchGuide" );
    register ( new int[] {2,5,4,48}, "protocolInformation" );
    register ( new int[] {2,5,4,49}, "distinguishedName" );
    register ( new int[] {2,5,4,50}, "uniqueMember" );
    register ( new int[] {2,5,4,51}, "houseIdentifier" );
    register ( new int[] {2,5,4,52}, "supportedAlgorithms" );
    register ( new int[] {2,5,4,53}, "deltaRevocationList" );
    register ( new int[] {2,5,4,55}, "clearance" );
    // crossCertificatePair is also the name of {2,5,4,40}; both keys stay, since only equal arcs
    // cause a replacement.
    register ( new int[] {2,5,4,58}, "crossCertificatePair" );

    // == (ds).(algorithm)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,5,8}, "X.500-Algorithms" );
    // {2,5,8}, {2,5,8,1} and {2,5,8,1,1} are three nested keys, and each is looked up on its own.
    register ( new int[] {2,5,8,1}, "X.500-Alg-Encryption" );
    register ( new int[] {2,5,8,1,1}, "rsa" );

    // == (ds).(certificateExtension)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,5,29,1}, "authorityKeyIdentifier" );
    // Neither {2,5,29} nor {2,5,29,0} has an entry; the list starts at arc 1 and runs to 37
    // without gaps.
    register ( new int[] {2,5,29,2}, "keyAttributes" );
    register ( new int[] {2,5,29,3}, "certificatePolicies" );
    register ( new int[] {2,5,29,4}, "keyUsageRestriction" );
    register ( new int[] {2,5,29,5}, "policyMapping" );
    register ( new int[] {2,5,29,6}, "subtreesConstraint" );
    register ( new int[] {2,5,29,7}, "subjectAltName" );
    register ( new int[] {2,5,29,8}, "issuerAltName" );
    register ( new int[] {2,5,29,9}, "subjectDirectoryAttributes" );
    register ( new int[] {2,5,29,10}, "basicConstraints" );
    register ( new int[] {2,5,29,11}, "nameConstraints" );
    register ( new int[] {2,5,29,12}, "policyConstraints" );
    // basicConstraints names arcs 10, 13 and 19, subjectAltName names 7 and 17, and issuerAltName
    // names 8 and 18; a name returned by getName does not say which of these keys produced it.
    register ( new int[] {2,5,29,13}, "basicConstraints" );
    register ( new int[] {2,5,29,14}, "subjectKeyIdentifier" );
    register ( new int[] {2,5,29,15}, "keyUsage" );
    register ( new int[] {2,5,29,16}, "privateKeyUsagePeriod" );
    register ( new int[] {2,5,29,17}, "subjectAltName" );
    register ( new int[] {2,5,29,18}, "issuerAltName" );
    register ( new int[] {2,5,29,19}, "basicConstraints" );
    register ( new int[] {2,5,29,20}, "cRLNumber" );
    register ( new int[] {2,5,29,21}, "cRLReason" );
    register ( new int[] {2,5,29,22}, "expirationDate" );
    register ( new int[] {2,5,29,23}, "instructionCode" );
    register ( new int[] {2,5,29,24}, "invalidityDate" );
    register ( new int[] {2,5,29,25}, "cRLDistributionPoints" );
    register ( new int[] {2,5,29,26}, "issuingDistributionPoint" );
    register ( new int[] {2,5,29,27}, "deltaCRLIndicator" );
    // issuingDistributionPoint names both 26 and 28, and cRLDistributionPoints names both 25 and
    // 31.
    register ( new int[] {2,5,29,28}, "issuingDistributionPoint" );
    register ( new int[] {2,5,29,29}, "certificateIssuer" );
    register ( new int[] {2,5,29,30}, "nameConstraints" );
    register ( new int[] {2,5,29,31}, "cRLDistributionPoints" );
    register ( new int[] {2,5,29,32}, "certificatePolicies" );
    register ( new int[] {2,5,29,33}, "policyMappings" );
    register ( new int[] {2,5,29,34}, "policyConstraints" );
    register ( new int[] {2,5,29,35}, "authorityKeyIdentifier" );
    // policyConstraints is the name for arcs 12, 34 and 36.
    register ( new int[] {2,5,29,36}, "policyConstraints" );
    register ( new int[] {2,5,29,37}, "extKeyUsage" );

    // == (joint-iso-ccitt).(country).(us).(organization).(gov).(csor)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,16,840,1,101,2,1,1,1}, "sdnsSignatureAlgorithm" );
    // {2,16,840,1,101,2,1,1} has no entry; its children run from arc 1 to 24 without gaps across
    // this run and the next two.
    register ( new int[] {2,16,840,1,101,2,1,1,2}, "fortezzaSignatureAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,3}, "sdnsConfidentialityAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,4}, "fortezzaConfidentialityAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,5}, "sdnsIntegrityAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,6}, "fortezzaIntegrityAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,7}, "sdnsTokenProtectionAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,8}, "fortezzaTokenProtectionAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,9}, "sdnsKeyManagementAlgorithm" );

    register ( new int[] {2,16,840,1,101,2,1,1,10}, "fortezzaKeyManagementAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,11}, "sdnsKMandSigAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,12}, "fortezzaKMandSigAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,13}, "suiteASignatureAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,14}, "suiteAConfidentialityAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,15}, "suiteAIntegrityAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,16}, "suiteATokenProtectionAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,17}, "suiteAKeyManagementAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,18}, "suiteAKMandSigAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,19}, "fortezzaUpdatedSigAlgorithm" );

    register ( new int[] {2,16,840,1,101,2,1,1,20}, "fortezzaKMandUpdSigAlgorithms" );
    register ( new int[] {2,16,840,1,101,2,1,1,21}, "fortezzaUpdatedIntegAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,22}, "keyExchangeAlgorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,23}, "fortezzaWrap80Algorithm" );
    register ( new int[] {2,16,840,1,101,2,1,1,24}, "kEAKeyEncryptionAlgorithm" );

    // == (joint-iso-ccitt).(country).(us).(organization).(gov).(csor).(infosec)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,16,840,1,101,2,1,2,1}, "rfc822MessageFormat" );
    // {2,16,840,1,101,2,1,2} has no entry; its children use arcs 1 to 3, then 42, 48 to 50, 66 and
    // 72 to 76.
    register ( new int[] {2,16,840,1,101,2,1,2,2}, "emptyContent" );
    register ( new int[] {2,16,840,1,101,2,1,2,3}, "cspContentType" );
    register ( new int[] {2,16,840,1,101,2,1,2,42}, "mspRev3ContentType" );
    register ( new int[] {2,16,840,1,101,2,1,2,48}, "mspContentType" );
    register ( new int[] {2,16,840,1,101,2,1,2,49}, "mspRekeyAgentProtocol" );
    register ( new int[] {2,16,840,1,101,2,1,2,50}, "mspMMP" );
    register ( new int[] {2,16,840,1,101,2,1,2,66}, "mspRev3-1ContentType" );
    register ( new int[] {2,16,840,1,101,2,1,2,72}, "forwardedMSPMessageBodyPart" );
    register ( new int[] {2,16,840,1,101,2,1,2,73}, "mspForwardedMessageParameters" );
    register ( new int[] {2,16,840,1,101,2,1,2,74}, "forwardedCSPMsgBodyPart" );

    register ( new int[] {2,16,840,1,101,2,1,2,75}, "cspForwardedMessageParameters" );
    register ( new int[] {2,16,840,1,101,2,1,2,76}, "mspMMP2" );

    // == (joint-iso-ccitt).(country).(us).(organization).(gov).(csor).(infosec).(securityAttribute)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,16,840,1,101,2,1,3,1}, "sdnsSecurityPolicy" );
    register ( new int[] {2,16,840,1,101,2,1,3,2}, "sdnsPRBAC" );
    register ( new int[] {2,16,840,1,101,2,1,3,3}, "mosaicPRBAC" );
    // siSecurityPolicy at arc 10 heads thirteen children, arcs 0 to 12, which are registered after
    // it.
    register ( new int[] {2,16,840,1,101,2,1,3,10}, "siSecurityPolicy" );
    // Arc 0 makes {2,16,840,1,101,2,1,3,10,0} a key of its own, distinct from siSecurityPolicy
    // above.
    register ( new int[] {2,16,840,1,101,2,1,3,10,0}, "siNASP" );
    register ( new int[] {2,16,840,1,101,2,1,3,10,1}, "siELCO" );
    register ( new int[] {2,16,840,1,101,2,1,3,10,2}, "siTK" );
    register ( new int[] {2,16,840,1,101,2,1,3,10,3}, "siDSAP" );
    register ( new int[] {2,16,840,1,101,2,1,3,10,4}, "siSSSS" );
    register ( new int[] {2,16,840,1,101,2,1,3,10,5}, "siDNASP" );
    register ( new int[] {2,16,840,1,101,2,1,3,10,6}, "siBYEMAN" );
    register ( new int[] {2,16,840,1,101,2,1,3,10,7}, "siREL-US" );
    register ( new int[] {2,16,840,1,101,2,1,3,10,8}, "siREL-AUS" );
    register ( new int[] {2,16,840,1,101,2,1,3,10,9}, "siREL-CAN" );
    register ( new int[] {2,16,840,1,101,2,1,3,10,10}, "siREL_UK" );
    register ( new int[] {2,16,840,1,101,2,1,3,10,11}, "siREL-NZ" );
    register ( new int[] {2,16,840,1,101,2,1,3,10,12}, "siGeneric" );
    register ( new int[] {2,16,840,1,101,2,1,3,11}, "genser" );
    register ( new int[] {2,16,840,1,101,2,1,3,11,0}, "genserNations" );
    register ( new int[] {2,16,840,1,101,2,1,3,11,1}, "genserComsec" );
    register ( new int[] {2,16,840,1,101,2,1,3,11,2}, "genserAcquisition" );
    register ( new int[] {2,16,840,1,101,2,1,3,11,3}, "genserSecurityCategories" );
    // genserTagSetName sits one arc below genserSecurityCategories, three levels under
    // {2,16,840,1,101,2,1,3}.
    register ( new int[] {2,16,840,1,101,2,1,3,11,3,0}, "genserTagSetName" );
    register ( new int[] {2,16,840,1,101,2,1,3,12}, "defaultSecurityPolicy" );
    register ( new int[] {2,16,840,1,101,2,1,3,13}, "capcoMarkings" );
    register ( new int[] {2,16,840,1,101,2,1,3,13,0}, "capcoSecurityCategories" );
    // Four children at arcs 1 to 4 under capcoSecurityCategories; arc 0 below it has no entry.
    register ( new int[] {2,16,840,1,101,2,1,3,13,0,1}, "capcoTagSetName1" );
    register ( new int[] {2,16,840,1,101,2,1,3,13,0,2}, "capcoTagSetName2" );
    register ( new int[] {2,16,840,1,101,2,1,3,13,0,3}, "capcoTagSetName3" );
    register ( new int[] {2,16,840,1,101,2,1,3,13,0,4}, "capcoTagSetName4" );

    // == (joint-iso-ccitt).(country).(us).(organization).(gov).(csor).(infosec).(keyManagementInfement)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,16,840,1,101,2,1,5,1}, "sdnsKeyManagementCertificate" );
    register ( new int[] {2,16,840,1,101,2,1,5,2}, "sdnsUserSignatureCertificate" );
    register ( new int[] {2,16,840,1,101,2,1,5,3}, "sdnsKMandSigCertificate" );
    register ( new int[] {2,16,840,1,101,2,1,5,4}, "fortezzaKeyManagementCertificate" );
    register ( new int[] {2,16,840,1,101,2,1,5,5}, "fortezzaKMandSigCertificate" );
    register ( new int[] {2,16,840,1,101,2,1,5,6}, "fortezzaUserSignatureCertificate" );
    register ( new int[] {2,16,840,1,101,2,1,5,7}, "fortezzaCASignatureCertificate" );
    register ( new int[] {2,16,840,1,101,2,1,5,8}, "sdnsCASignatureCertificate" );
    // Arc 9 is skipped between 8 and 10, so {2,16,840,1,101,2,1,5,9} prints numerically.
    register ( new int[] {2,16,840,1,101,2,1,5,10}, "auxiliaryVector" );
    register ( new int[] {2,16,840,1,101,2,1,5,11}, "mlReceiptPolicy" );
    register ( new int[] {2,16,840,1,101,2,1,5,12}, "mlMembership" );
    register ( new int[] {2,16,840,1,101,2,1,5,13}, "mlAdministrators" );

    register ( new int[] {2,16,840,1,101,2,1,5,14}, "alid" );
    // Twelve entries at arcs 20 to 31 follow alid at 14; arcs 15 to 19 have no entry.
    register ( new int[] {2,16,840,1,101,2,1,5,20}, "janUKMs" );
    register ( new int[] {2,16,840,1,101,2,1,5,21}, "febUKMs" );
    register ( new int[] {2,16,840,1,101,2,1,5,22}, "marUKMs" );
    register ( new int[] {2,16,840,1,101,2,1,5,23}, "aprUKMs" );
    register ( new int[] {2,16,840,1,101,2,1,5,24}, "mayUKMs" );
    register ( new int[] {2,16,840,1,101,2,1,5,25}, "junUKMs" );
    register ( new int[] {2,16,840,1,101,2,1,5,26}, "julUKMs" );
    register ( new int[] {2,16,840,1,101,2,1,5,27}, "augUKMs" );
    register ( new int[] {2,16,840,1,101,2,1,5,28}, "sepUKMs" );
    register ( new int[] {2,16,840,1,101,2,1,5,29}, "octUKMs" );
    register ( new int[] {2,16,840,1,101,2,1,5,30}, "novUKMs" );
    register ( new int[] {2,16,840,1,101,2,1,5,31}, "decUKMs" );
    // Arcs 40 to 49 follow without gaps, and 50 to 60 continue in the next run; arcs 32 to 39 have
    // no entry.
    register ( new int[] {2,16,840,1,101,2,1,5,40}, "metaSDNSckl" );
    register ( new int[] {2,16,840,1,101,2,1,5,41}, "sdnsCKL" );
    register ( new int[] {2,16,840,1,101,2,1,5,42}, "metaSDNSsignatureCKL" );
    register ( new int[] {2,16,840,1,101,2,1,5,43}, "sdnsSignatureCKL" );
    register ( new int[] {2,16,840,1,101,2,1,5,44}, "sdnsCertificateRevocationList" );
    register ( new int[] {2,16,840,1,101,2,1,5,45}, "fortezzaCertificateRevocationList" );
    register ( new int[] {2,16,840,1,101,2,1,5,46}, "fortezzaCKL" );
    register ( new int[] {2,16,840,1,101,2,1,5,47}, "alExemptedAddressProcessor" );
    register ( new int[] {2,16,840,1,101,2,1,5,48}, "guard" );
    register ( new int[] {2,16,840,1,101,2,1,5,49}, "algorithmsSupported" );

    register ( new int[] {2,16,840,1,101,2,1,5,50}, "suiteAKeyManagementCertificate" );
    register ( new int[] {2,16,840,1,101,2,1,5,51}, "suiteAKMandSigCertificate" );
    register ( new int[] {2,16,840,1,101,2,1,5,52}, "suiteAUserSignatureCertificate" );
    register ( new int[] {2,16,840,1,101,2,1,5,53}, "prbacInfo" );
    register ( new int[] {2,16,840,1,101,2,1,5,54}, "prbacCAConstraints" );
    register ( new int[] {2,16,840,1,101,2,1,5,55}, "sigOrKMPrivileges" );
    register ( new int[] {2,16,840,1,101,2,1,5,56}, "commPrivileges" );
    register ( new int[] {2,16,840,1,101,2,1,5,57}, "labeledAttribute" );
    register ( new int[] {2,16,840,1,101,2,1,5,58}, "policyInformationFile" );
    register ( new int[] {2,16,840,1,101,2,1,5,59}, "secPolicyInformationFile" );
    register ( new int[] {2,16,840,1,101,2,1,5,60}, "cAClearanceConstraint" );

    // == (joint-iso-ccitt).(country).(us).(organization).(gov).(csor).(infosec).(csp)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,16,840,1,101,2,1,7,1}, "cspExtns" );
    // cspCsExtn is arc 0 under cspExtns.
    register ( new int[] {2,16,840,1,101,2,1,7,1,0}, "cspCsExtn" );

    // == (joint-iso-ccitt).(country).(us).(organization).(gov).(csor).(infosec).(dsa)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,16,840,1,101,2,1,8,1}, "mISSISecurityCategories" );
    register ( new int[] {2,16,840,1,101,2,1,8,2}, "standardSecurityLabelPrivileges" );

    // == (joint-iso-ccitt).(country).(us).(organization).(gov).(csor).(infosec).(fsa)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,16,840,1,101,2,1,10,1}, "sigPrivileges" );
    // Three privileges at arcs 1 to 3 under {2,16,840,1,101,2,1,10}, which is not registered.
    register ( new int[] {2,16,840,1,101,2,1,10,2}, "kmPrivileges" );
    register ( new int[] {2,16,840,1,101,2,1,10,3}, "namedTagSetPrivilege" );

    {
      // == ukDemo Demo PKI OIDs
      // ----------------------------------------------------------------------------------------------------
      register ( new int[] { 2,16,840,1,101,2,1,11,1}, "ukDemo" );

      // == (joint-iso-ccitt).(country).(us).(organization).(dod).(class-ii) DoD Class II OIDs
      // ----------------------------------------------------------------------------------------------------
      register ( new int[] { 2,16,840,1,101,2,1,11,2}, "usDODClass2" );

      // == (joint-iso-ccitt).(country).(us).(organization).(medium-pilot) US medium assurance test OIDs
      // ----------------------------------------------------------------------------------------------------
      // The US government operates an experimental PKI with two CAs and several user certs
      // issued.
      register ( new int[] { 2,16,840,1,101,2,1,11,3}, "usMediumPilot" );

      // == (joint-iso-ccitt).(country).(us).(organization).(dod).(class-iv) DoD Class IV OIDs
      // ----------------------------------------------------------------------------------------------------
      register ( new int[] { 2,16,840,1,101,2,1,11,4}, "usDODClass4" );

      // == (joint-iso-ccitt).(country).(us).(organization).(dod).(class-iii) DoD Class III OIDs
      // ----------------------------------------------------------------------------------------------------
      register ( new int[] { 2,16,840,1,101,2,1,11,5}, "usDODClass3" );

      // == (joint-iso-ccitt).(country).(us).(organization).(dod).(class-v) DoD Class V OIDs
      // ----------------------------------------------------------------------------------------------------
      register ( new int[] { 2,16,840,1,101,2,1,11,6}, "usDODClass5" );

      // == testSecurityPolicy(12) OIDs
      // ----------------------------------------------------------------------------------------------------
      register ( new int[] { 2,16,840,1,101,2,1,12,0}, "testSecurityPolicy" );

      // 			1                               Test Security Policy #1
      register ( new int[] { 2,16,840,1,101,2,1,12,0,1}, "tsp1" );
      // The braces around this group form a plain block with no local variables, so they change
      // nothing at run time and every call inside still goes to the same table.
      // tsp1SecurityCategories and its three tag sets, arcs 0 to 2, sit below tsp1.
      register ( new int[] { 2,16,840,1,101,2,1,12,0,1,0}, "tsp1SecurityCategories" );
      register ( new int[] { 2,16,840,1,101,2,1,12,0,1,0,0}, "tsp1TagSetZero" );
      register ( new int[] { 2,16,840,1,101,2,1,12,0,1,0,1}, "tsp1TagSetOne" );
      register ( new int[] { 2,16,840,1,101,2,1,12,0,1,0,2}, "tsp1TagSetTwo" );


      // 			2                               Test Security Policy #2
      register ( new int[] { 2,16,840,1,101,2,1,12,0,2}, "tsp2" );
      // Same shape as the policy above, with arc 2 in place of 1 after {2,16,840,1,101,2,1,12,0}.
      register ( new int[] { 2,16,840,1,101,2,1,12,0,2,0}, "tsp2SecurityCategories" );
      register ( new int[] { 2,16,840,1,101,2,1,12,0,2,0,0}, "tsp2TagSetZero" );
      register ( new int[] { 2,16,840,1,101,2,1,12,0,2,0,1}, "tsp2TagSetOne" );
      register ( new int[] { 2,16,840,1,101,2,1,12,0,2,0,2}, "tsp2TagSetTwo" );

      // 			3                               DoE KAFKA
      register ( new int[] { 2,16,840,1,101,2,1,12,0,3}, "kafka" );
      // Unlike the two test policies, the tag sets in this branch start at arc 1, so
      // {2,16,840,1,101,2,1,12,0,3,0,0} has no entry.
      register ( new int[] { 2,16,840,1,101,2,1,12,0,3,0}, "kafkaSecurityCategories" );
      register ( new int[] { 2,16,840,1,101,2,1,12,0,3,0,1}, "kafkaTagSetName1" );
      register ( new int[] { 2,16,840,1,101,2,1,12,0,3,0,2}, "kafkaTagSetName2" );
      register ( new int[] { 2,16,840,1,101,2,1,12,0,3,0,3}, "kafkaTagSetName3" );


      // == testClearancePolicy OIDs
      // ----------------------------------------------------------------------------------------------------
      // 			1                               Test Clearance Policy #1
      register ( new int[] { 2,16,840,1,101,2,1,12,1,1}, "tcp1" );
    }

    // == (joint-iso-ccitt).(country).(us).(organization).(gov).(arpa).(pki)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,16,840,1,101,3, 1 }, "slabel" );
    // Spaces inside the literal, as in 3, 1, are only whitespace; the array holds the same arcs.
    register ( new int[] {2,16,840,1,101,3, 2 }, "pki" );
    // policyIdentifier again, this time under {2,16,840,1,101,3,2}, one more key sharing that
    // name.
    register ( new int[] {2,16,840,1,101,3,2,1}, "policyIdentifier" );
    register ( new int[] {2,16,840,1,101,3,2,2}, "GAK" );
    register ( new int[] {2,16,840,1,101,3,2,2,1}, "kRAKey" );
    register ( new int[] {2,16,840,1,101,3,2,3}, "extensions" );
    register ( new int[] {2,16,840,1,101,3,2,3,1}, "kRTechnique" );
    register ( new int[] {2,16,840,1,101,3,2,3,2}, "kRecoveryCapable" );
    // kR, kRTechnique and kRecoveryCapable are the children 1 to 3 of {2,16,840,1,101,3,2,3}.
    register ( new int[] {2,16,840,1,101,3,2,3,3}, "kR" );
    register ( new int[] {2,16,840,1,101,3,2,4}, "keyrecoveryschemes" );
    register ( new int[] {2,16,840,1,101,3,2,5}, "krapola" );
    // arpa at {2,16,840,1,101,3,3} closes this branch; {2,16,840,1,101,3} itself has no entry.
    register ( new int[] {2,16,840,1,101,3,3}, "arpa" );

    // == (joint-iso-ccitt).(country).(us).(organization).(setecastronomy).(pki)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,16,840,1,113719,1,9 }, "pki");
    // pki is also the name of {2,16,840,1,101,3,2} a few lines up; the two keys differ from the
    // fifth arc on.
    register ( new int[] {2,16,840,1,113719,1,9,4 }, "pkiAttributeType");
    // registeredAttributes and relianceLimit are arcs 1 and 2 under pkiAttributeType.
    register ( new int[] {2,16,840,1,113719,1,9,4,1}, "registeredAttributes");
    register ( new int[] {2,16,840,1,113719,1,9,4,2}, "relianceLimit");

    // Netscape certificate extensions
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,16,840,1,113730,1 }, "cert-extension" );
    // Arcs 1 to 4 and 7 to 13 under {2,16,840,1,113730,1} are registered; arcs 5 and 6 print
    // numerically.
    register ( new int[] {2,16,840,1,113730,1,1}, "netscape-cert-type" );
    register ( new int[] {2,16,840,1,113730,1,2}, "netscape-base-url" );
    register ( new int[] {2,16,840,1,113730,1,3}, "netscape-revocation-url" );
    register ( new int[] {2,16,840,1,113730,1,4}, "netscape-ca-revocation-url" );
    register ( new int[] {2,16,840,1,113730,1,7}, "netscape-cert-renewal-url" );
    register ( new int[] {2,16,840,1,113730,1,8}, "netscape-ca-policy-url" );
    register ( new int[] {2,16,840,1,113730,1,9}, "HomePage-url" );
    register ( new int[] {2,16,840,1,113730,1,10}, "EntityLogo" );
    register ( new int[] {2,16,840,1,113730,1,11}, "UserPicture" );
    register ( new int[] {2,16,840,1,113730,1,12}, "netscape-ssl-server-name" );
    register ( new int[] {2,16,840,1,113730,1,13}, "netscape-comment" );

    // == (joint-iso-ccitt).(country).(us).(organization).(netscape).(data-type)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,16,840,1,113730,2 }, "data-type" );
    // data-type children 1 to 6, each its own key.
    register ( new int[] {2,16,840,1,113730,2,1}, "dataGIF" );
    register ( new int[] {2,16,840,1,113730,2,2}, "dataJPEG" );
    register ( new int[] {2,16,840,1,113730,2,3}, "dataURL" );
    register ( new int[] {2,16,840,1,113730,2,4}, "dataHTML" );
    register ( new int[] {2,16,840,1,113730,2,5}, "certSequence" );
    register ( new int[] {2,16,840,1,113730,2,6}, "certURL" );

    // == (joint-iso-ccitt).(country).(us).(organization).(netscape).directory
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,16,840,1,113730,3}, "directory" );
    register ( new int[] {2,16,840,1,113730,3,1}, "ldapDefinitions" );
    // Four children of ldapDefinitions at arcs 1 to 4.
    register ( new int[] {2,16,840,1,113730,3,1,1}, "carLicense" );
    register ( new int[] {2,16,840,1,113730,3,1,2}, "departmentNumber" );
    register ( new int[] {2,16,840,1,113730,3,1,3}, "employeeNumber" );
    register ( new int[] {2,16,840,1,113730,3,1,4}, "employeeType" );
    // inetOrgPerson is registered at {2,16,840,1,113730,3,2,2}, but neither
    // {2,16,840,1,113730,3,2} nor its arc 1 child has an entry.
    register ( new int[] {2,16,840,1,113730,3,2,2}, "inetOrgPerson" );

    // == (joint-iso-ccitt).(country).(us).(organization).(netscape).(misc-extension)
    // ----------------------------------------------------------------------------------------------------
    // Netscape specific OIDs with no meaning outside of their own code, kept here for the sake of
    // consistency.
    register ( new int[] {2,16,840,1,113730,4,1}, "serverGatedCrypto" );

    // == (joint-iso-ccitt).(country).(us).(organization).(vendor).(verisign).(pki).(attribute)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,16,840,1,113733,1,6,3}, "extension" );
    // Two keys, ending in 3 and 6, both carry the name extension, as do {0,2,262,1,10,0} and
    // {1,3,6,1,4,1,311,13,2,2}.
    register ( new int[] {2,16,840,1,113733,1,6,6}, "extension" );

    register ( new int[] {2,16,840,1,113733,1,7,1,1}, "certificatePolicy" );
    register ( new int[] {2,16,840,1,113733,1,7,1,1,1}, "qualifier" );
    // Both children of the certificatePolicy key above are named qualifier; only their last arc, 1
    // or 2, tells them apart.
    register ( new int[] {2,16,840,1,113733,1,7,1,1,2}, "qualifier" );

    // The name CA? is passed as written; characters such as the question mark are not filtered
    // here before the entry is built, and whether it is kept rests on isValid.
    register ( new int[] {2,16,840,1,113733,1,8,1}, "CA?" );

    // == (joint-iso-itu-t).(set).(set-attribute)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,23,42,0}, "contentType" );
    // PANData, PANToken and PANOnly take arcs 0 to 2 under contentType at {2,23,42,0}.
    register ( new int[] {2,23,42,0,0}, "PANData" );
    register ( new int[] {2,23,42,0,1}, "PANToken" );
    register ( new int[] {2,23,42,0,2}, "PANOnly" );

    register ( new int[] {2,23,42,1}, "msgExt" );
    register ( new int[] {2,23,42,2}, "field" );
    register ( new int[] {2,23,42,2,0}, "fullName" );
    register ( new int[] {2,23,42,2,1}, "givenName" );
    register ( new int[] {2,23,42,2,2}, "familyName" );
    register ( new int[] {2,23,42,2,3}, "birthFamilyName" );
    register ( new int[] {2,23,42,2,4}, "placeName" );
    register ( new int[] {2,23,42,2,5}, "identificationNumber" );
    // The field children run from 0 to 10 across this run and the next.
    register ( new int[] {2,23,42,2,6}, "month" );

    register ( new int[] {2,23,42,2,7}, "date" );
    register ( new int[] {2,23,42,2,8}, "address" );
    register ( new int[] {2,23,42,2,9}, "telephone" );
    register ( new int[] {2,23,42,2,10}, "amount" );
    // accountNumber and passPhrase hang under {2,23,42,2,7}, the date key, at arcs 11 and 12; they
    // are keys separate from date and from the arcs 0 to 10 of field.
    register ( new int[] {2,23,42,2,7,11}, "accountNumber" );
    register ( new int[] {2,23,42,2,7,12}, "passPhrase" );
    register ( new int[] {2,23,42,3}, "attribute" );
    register ( new int[] {2,23,42,3,0}, "cert" );
    register ( new int[] {2,23,42,3,0,0}, "rootKeyThumb" );
    // rootKeyThumb and additionalPolicy sit one arc below cert at {2,23,42,3,0}.
    register ( new int[] {2,23,42,3,0,1}, "additionalPolicy" );

    // == (joint-iso-itu-t).(set).(set-algorithm)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,23,42,4}, "algorithm" );

    // == (joint-iso-itu-t).(set).(set-policy)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,23,42,5}, "policy" );
    // root is the only child of policy at {2,23,42,5}.
    register ( new int[] {2,23,42,5,0}, "root" );

    // == (joint-iso-itu-t).(set).(set-module)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,23,42,6}, "module" );

    // == (joint-iso-itu-t).(set).(set-certExt)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,23,42,7}, "certExt" );
    // The names from hashedRootKey to setQualifier are also used under {2,54,1775}. The two sets
    // never collide, since their keys differ at the second arc, 23 against 54.
    register ( new int[] {2,23,42,7,0}, "hashedRootKey" );
    register ( new int[] {2,23,42,7,1}, "certificateType" );
    register ( new int[] {2,23,42,7,2}, "merchantData" );
    register ( new int[] {2,23,42,7,3}, "cardCertRequired" );
    register ( new int[] {2,23,42,7,4}, "tunneling" );
    register ( new int[] {2,23,42,7,5}, "setExtensions" );
    register ( new int[] {2,23,42,7,6}, "setQualifier" );

    // == (joint-iso-itu-t).(set).(set-brand)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,23,42,8}, "brand" );
    // Children of brand use arcs 1, 4, 5, 30, 34 and 6011; arc 6011 is a plain int like the rest,
    // and arcs such as 2 or 3 have no entry.
    register ( new int[] {2,23,42,8,1}, "IATA-ATA" );
    register ( new int[] {2,23,42,8,4}, "VISA" );
    register ( new int[] {2,23,42,8,5}, "MasterCard" );
    register ( new int[] {2,23,42,8,30}, "Diners" );
    register ( new int[] {2,23,42,8,34}, "AmericanExpress" );
    register ( new int[] {2,23,42,8,6011}, "Novus" );

    // == (joint-iso-itu-t).(set).(set-vendor)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,23,42,9}, "vendor" );
    // Vendor children run from arc 0 to 38 without gaps over this run and the next three.
    register ( new int[] {2,23,42,9,0}, "GlobeSet" );
    register ( new int[] {2,23,42,9,1}, "IBM" );
    register ( new int[] {2,23,42,9,2}, "CyberCash" );
    register ( new int[] {2,23,42,9,3}, "Terisa" );
    register ( new int[] {2,23,42,9,4}, "RSADSI" );
    register ( new int[] {2,23,42,9,5}, "VeriFone" );
    register ( new int[] {2,23,42,9,6}, "TrinTech" );
    register ( new int[] {2,23,42,9,7}, "BankGate" );
    register ( new int[] {2,23,42,9,8}, "GTE" );
    register ( new int[] {2,23,42,9,9}, "CompuSource" );

    register ( new int[] {2,23,42,9,10}, "Griffin" );
    register ( new int[] {2,23,42,9,11}, "Certicom" );
    register ( new int[] {2,23,42,9,12}, "OSS" );
    register ( new int[] {2,23,42,9,13}, "TenthMountain" );
    register ( new int[] {2,23,42,9,14}, "Antares" );
    register ( new int[] {2,23,42,9,15}, "ECC" );
    register ( new int[] {2,23,42,9,16}, "Maithean" );
    register ( new int[] {2,23,42,9,17}, "Netscape" );
    register ( new int[] {2,23,42,9,18}, "Verisign" );
    register ( new int[] {2,23,42,9,19}, "BlueMoney" );

    register ( new int[] {2,23,42,9,20}, "Lacerte" );
    register ( new int[] {2,23,42,9,21}, "Fujitsu" );
    register ( new int[] {2,23,42,9,22}, "eLab" );
    register ( new int[] {2,23,42,9,23}, "Entrust" );
    register ( new int[] {2,23,42,9,24}, "VIAnet" );
    register ( new int[] {2,23,42,9,25}, "III" );
    register ( new int[] {2,23,42,9,26}, "OpenMarket" );
    register ( new int[] {2,23,42,9,27}, "Lexem" );
    register ( new int[] {2,23,42,9,28}, "Intertrader" );
    register ( new int[] {2,23,42,9,29}, "Persimmon" );

    // The vendor list ends at arc 38; {2,23,42,9,39} and higher print numerically.
    register ( new int[] {2,23,42,9,30}, "NABLE" );
    register ( new int[] {2,23,42,9,31}, "espace-net" );
    register ( new int[] {2,23,42,9,32}, "Hitachi" );
    register ( new int[] {2,23,42,9,33}, "Microsoft" );
    register ( new int[] {2,23,42,9,34}, "NEC" );
    register ( new int[] {2,23,42,9,35}, "Mitsubishi" );
    register ( new int[] {2,23,42,9,36}, "NCR" );
    register ( new int[] {2,23,42,9,37}, "e-COMM" );
    register ( new int[] {2,23,42,9,38}, "Gemplus" );

    // == (joint-iso-itu-t).(set).(set-national)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,23,42,10}, "national" );
    // national has one registered child, arc 192.
    register ( new int[] {2,23,42,10,192}, "Japan" );

    // == (joint-iso-itu-t).(set).(set_data)
    // ----------------------------------------------------------------------------------------------------
    register ( new int[] {2,54,1775,2}, "hashedRootKey" );
    // Under {2,54,1775}, arcs 2 to 7 and 99 are registered; arc 1 and arcs 8 to 98 print
    // numerically.
    register ( new int[] {2,54,1775,3}, "certificateType" );
    register ( new int[] {2,54,1775,4}, "merchantData" );
    register ( new int[] {2,54,1775,5}, "cardCertRequired" );
    register ( new int[] {2,54,1775,6}, "tunneling" );
    register ( new int[] {2,54,1775,7}, "setQualifier" );
    // Last put of initialize. The method returns nothing, so callers cannot tell how many of these
    // calls passed isValid, and a lookup right after it can find any accepted entry put here.
    register ( new int[] {2,54,1775,99}, "set-data" );
    
  } // end static initialize ()
}
