#!/usr/bin/env bash
# Prepares this machine: installs MariaDB and Xvfb where missing, starts MariaDB, and creates the
# database "ed", its user and the table of conf/schema.sql.
set -e
export PATH="$PATH:/usr/sbin:/sbin"
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null || ! command -v xvfb-run >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server xvfb xauth >/dev/null
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
  for i in $(seq 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -u root <<SQL
CREATE DATABASE IF NOT EXISTS ed;
CREATE USER IF NOT EXISTS 'dbuser'@'localhost' IDENTIFIED BY 'PASSWORD';
CREATE USER IF NOT EXISTS 'dbuser'@'127.0.0.1' IDENTIFIED BY 'PASSWORD';
GRANT ALL ON ed.* TO 'dbuser'@'localhost';
GRANT ALL ON ed.* TO 'dbuser'@'127.0.0.1';
SQL
mariadb -u root ed < schema.sql
