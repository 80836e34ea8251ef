#!/bin/bash
# Starts on this machine what the webapp needs, where it is not running yet: MariaDB, standing in
# for MySQL, and the key-server stand-in, KeyServer.java, on port 4444. Points keyserver.example at
# this machine in /etc/hosts, and reloads gps.sql on every run, dropping rows added since.
set -e
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mariadbd-safe >/dev/null 2>&1 &)
    until mariadb-admin ping --silent >/dev/null 2>&1; do sleep 1; done
fi
mariadb < gps.sql
grep -q ' keyserver.example$' /etc/hosts || echo '127.0.0.1 keyserver.example' >> /etc/hosts
if ! (exec 3<>/dev/tcp/keyserver.example/4444) 2>/dev/null; then
    nohup java KeyServer.java users.txt > /tmp/keyserver.log 2>&1 &
    until (exec 3<>/dev/tcp/keyserver.example/4444) 2>/dev/null; do sleep 1; done
fi
