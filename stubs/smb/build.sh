#!/bin/bash
# Builds the stand-in native SMB2 client libsmb2client.so (stubs/smb/smb2client.c) with gcc against Debian's
# libsmbclient (packages: gcc, pkg-config, libsmbclient-dev).
# usage: stubs/smb/build.sh OUTPUT_DIR     (JAVA_HOME must point at a JDK; found from javac if unset)
set -e
out=${1:?usage: build.sh OUTPUT_DIR}
here=$(cd "$(dirname "$0")" && pwd)
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$out"
# shellcheck disable=SC2046
gcc -shared -fPIC -O2 -Wall -Wno-unused-parameter \
    -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$out/libsmb2client.so" "$here/smb2client.c" $(pkg-config --cflags --libs smbclient)
