#!/bin/bash
# Starts the proxies on 127.0.0.1: tinyproxy on 8888 (no auth) and 8889 (Basic auth
# proxyuser/proxypass), dante (SOCKS4 and SOCKS5) on 1080. Logs and pid files go to $RUN
# (default /tmp/proxy-run). Stop with: kill $(cat $RUN/*.pid)
DIR=$(cd "$(dirname "$0")" && pwd)
RUN=${RUN:-/tmp/proxy-run}
mkdir -p "$RUN"
for c in tinyproxy tinyproxy-auth; do
  sed -e "\$aPidFile \"$RUN/$c.pid\"" -e "\$aLogFile \"$RUN/$c.log\"" "$DIR/$c.conf" > "$RUN/$c.conf"
  tinyproxy -c "$RUN/$c.conf"
done
sed "s|^logoutput:.*|logoutput: $RUN/danted.log|" "$DIR/danted.conf" > "$RUN/danted.conf"
danted -D -f "$RUN/danted.conf" -p "$RUN/danted.pid"
sleep 1
for p in 8888 8889 1080; do
  if (exec 3<>/dev/tcp/127.0.0.1/$p) 2>/dev/null; then echo "port $p ready"; else echo "port $p NOT ready"; fi
done
