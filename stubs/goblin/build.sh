#!/bin/sh
# Builds the stand-in for the native library goblin_2_8 (see goblin.c).
# Usage: stubs/goblin/build.sh <output-dir>   ->  <output-dir>/libgoblin_2_8.so
# Uses the JDK in use: $JAVA_HOME, or else the one owning `javac` on PATH.
set -eu

if [ $# -ne 1 ] || [ -z "$1" ]; then
    echo "usage: $0 <output-dir>" >&2
    exit 2
fi
OUT_DIR=$1
SRC_DIR=$(cd "$(dirname "$0")" && pwd)

if [ -z "${JAVA_HOME:-}" ]; then
    JAVAC=$(command -v javac) || { echo "javac not found and JAVA_HOME unset" >&2; exit 1; }
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$JAVAC")")")
fi
if [ ! -f "$JAVA_HOME/include/jni.h" ] || [ ! -d "$JAVA_HOME/include/linux" ]; then
    echo "JNI headers not found under $JAVA_HOME/include (need include/ and include/linux/)" >&2
    exit 1
fi

mkdir -p "$OUT_DIR"
gcc -shared -fPIC -O2 -Wall -Wextra \
    -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$OUT_DIR/libgoblin_2_8.so" "$SRC_DIR/goblin.c"
echo "built $OUT_DIR/libgoblin_2_8.so (JAVA_HOME=$JAVA_HOME)"
