#!/usr/bin/env bash
# Unpacks each AAR copied to $1/aar-files into $1/aar/<name>/ (classes.jar, res/ for aapt) and
# merges its classes, and those of the jars it carries in libs/, into $1/classes.
set -euo pipefail
target=$1
mkdir -p "$target/classes"
for aar in "$target"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    rm -rf "$target/aar/$name"
    mkdir -p "$target/aar/$name"
    unzip -qo "$aar" -d "$target/aar/$name"
    for jar in "$target/aar/$name/classes.jar" "$target/aar/$name"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -qo "$jar" -d "$target/classes"
        fi
    done
done
rm -rf "$target/classes/META-INF"
