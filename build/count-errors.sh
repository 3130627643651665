#!/usr/bin/env bash
# Compiles every first-commit file (the pom's excludes switched off) and prints the number of
# compile errors, then the files with the most errors.  usage: bash build/count-errors.sh [-v]
cd "$(dirname "$0")/.."
log=$(mktemp)
mvn -q -B -Pall-files compile >"$log" 2>&1
grep -E '^\[ERROR\] /.*\.java:\[' "$log" | sort -u >"$log.errors"
echo "compile errors: $(wc -l <"$log.errors")"
sed -E 's|^\[ERROR\] [^ ]*/src/main/java/([^:]*):.*|\1|' "$log.errors" | sort | uniq -c | sort -rn | head -${TOP:-10}
[ "${1:-}" = "-v" ] && cat "$log.errors"
rm -f "$log" "$log.errors"
