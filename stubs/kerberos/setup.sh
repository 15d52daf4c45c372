#!/bin/bash
# Stand-in KDC for the Kerberos login: sets up Debian's krb5-kdc (packages krb5-kdc,
# krb5-admin-server, krb5-user) with a realm, a user principal and the host's service principal
# krbsvr400/localhost, writes that principal's keytab, and starts the KDC on 127.0.0.1:88.
# Everything lives in one folder; a second run stops the KDC it started before and begins anew.
#
#   bash stubs/kerberos/setup.sh [dir]        (dir defaults to /tmp/kerberos-standin)
#
# Written there: krb5.conf (for kinit and the host stand-in), kdc.conf, the database,
# krbsvr400.keytab, kdc.log and kdc.pid. The realm, user and password below are what the client
# is given (-KerberosRealm, -KerberosKdc=127.0.0.1, -KerberosHost=localhost, then the dialog).
set -e
DIR=${1:-/tmp/kerberos-standin}
REALM=STANDIN.TEST
USER_NAME=alice
USER_PASSWORD=alice-pw
SERVICE=krbsvr400/localhost

if [ -f "$DIR/kdc.pid" ] && kill -0 "$(cat "$DIR/kdc.pid")" 2>/dev/null; then
  kill "$(cat "$DIR/kdc.pid")"
  for i in $(seq 1 50); do kill -0 "$(cat "$DIR/kdc.pid")" 2>/dev/null || break; sleep 0.1; done
fi
rm -rf "$DIR"
mkdir -p "$DIR"
DIR=$(cd "$DIR" && pwd)

cat > "$DIR/krb5.conf" <<CONF
[libdefaults]
    default_realm = $REALM
    dns_lookup_kdc = false
    dns_lookup_realm = false
    rdns = false
    forwardable = true
    proxiable = true

[realms]
    $REALM = {
        kdc = 127.0.0.1:88
    }

[domain_realm]
    localhost = $REALM
CONF

cat > "$DIR/kdc.conf" <<CONF
[kdcdefaults]
    kdc_listen = 127.0.0.1:88
    kdc_tcp_listen = 127.0.0.1:88

[realms]
    $REALM = {
        database_name = $DIR/principal
        key_stash_file = $DIR/stash
        acl_file = $DIR/kadm5.acl
        default_principal_flags = +preauth
    }

[logging]
    kdc = FILE:$DIR/kdc.log
CONF
touch "$DIR/kadm5.acl"

export KRB5_CONFIG="$DIR/krb5.conf" KRB5_KDC_PROFILE="$DIR/kdc.conf"
kdb5_util create -s -r "$REALM" -P "$(head -c 12 /dev/urandom | base64)" >/dev/null
kadmin.local -r "$REALM" -q "addprinc -pw $USER_PASSWORD $USER_NAME" >/dev/null
kadmin.local -r "$REALM" -q "addprinc -randkey $SERVICE" >/dev/null
kadmin.local -r "$REALM" -q "ktadd -k $DIR/krbsvr400.keytab $SERVICE" >/dev/null

krb5kdc -r "$REALM" -P "$DIR/kdc.pid"
for i in $(seq 1 50); do [ -s "$DIR/kdc.pid" ] && break; sleep 0.1; done
echo "KDC for $REALM on 127.0.0.1:88 (pid $(cat "$DIR/kdc.pid")); user $USER_NAME, password $USER_PASSWORD;" \
     "keytab $DIR/krbsvr400.keytab; config $DIR/krb5.conf"
