#!/bin/bash
# Builds the stand-in native library libtorvonex.so (stubs/native/torvonex_native.c: files; subtitle_maps.c:
# the subtitle maps) with gcc.
# usage: stubs/native/build.sh OUTPUT_DIR     (JAVA_HOME must point at a JDK; found from javac if unset)
set -e
out=${1:?usage: build.sh OUTPUT_DIR}
here=$(cd "$(dirname "$0")" && pwd)
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -Wno-unused-parameter \
    -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$out/libtorvonex.so" "$here/torvonex_native.c" "$here/subtitle_maps.c"
