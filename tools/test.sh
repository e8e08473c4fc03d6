#!/usr/bin/env bash
# Builds the app and runs its Robolectric tests on a clean checkout.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ] || ! command -v unzip >/dev/null; then
  bash tools/install-build-deps.sh
fi
mvn -B verify
