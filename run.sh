#!/usr/bin/env bash
# Builds the program and runs it in MicroEmulator (see README):
#   bash run.sh       the game window at 240x320, with the stand-in ad server on 127.0.0.1:8765
#   bash run.sh iap   the in-app payment example, headless, with the payment MIDlet stand-in;
#                     PAYMENT_MIDLET= bash run.sh iap leaves the stand-in out
set -eu
cd "$(dirname "$0")"
mvn -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/classes:$(cat target/classpath.txt)"
if [ "${1:-}" = iap ]; then
  # The emulator keeps running after the example's last answer, as a phone would: stop it after 15 s.
  timeout 15 java -Djava.awt.headless=true -Dcontent.handler="${PAYMENT_MIDLET-standin.PaymentMidlet}" \
    -Dcontent.authority="Nokia (stand-in signer)" -Diap.mcc=244 -cp "$cp" \
    org.microemu.app.Headless --rms memory --appclassloader system --propertiesjad iap-example.jad unnamed.IapExampleMidlet || [ $? = 124 ]
  exit
fi
java -cp "$cp" standin.AdServer 8765 &
server=$!
trap 'kill $server' EXIT
java -cp "$cp" org.microemu.app.Main --resizableDevice 240 320 --appclassloader system --propertiesjad game.jad MelnoVio.ApplicationMidlet
