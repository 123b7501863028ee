#!/usr/bin/env bash
# Stand-in for the email upload service, the program that writes the upload logs this utility
# scans: writes the two example logs that conf/EmailUploadRecon.properties names, with records
# dated relative to today. Run it from the project root.
set -euo pipefail
mkdir -p UploadLogs
day() { date -d "$1 days ago" +%Y-%m-%d; }
rec() { echo "[Date:$1 $2] | Message-ID: <$3@mail.example.com> | Sent: $1 $2 | From: $4 | To: uploads@example.com$5"; }
y=$(day 1)
{
	rec "$(day 2)" 17:40:00 m0900 client.a@example.org " | Subject: Older claim"
	rec "$y" 08:15:00 m1001 client.b@example.org " | Subject: Policy renewal"
	rec "$y" 09:30:00 m1002 client.c@example.org ""
	echo "| Subject: Change of address, new branch"
	rec "$(day 0)" 07:55:00 m1100 client.f@example.org " | Subject: Today's mail"
} > UploadLogs/Mailbox1.log
{
	rec "$y" 12:00:00 m2001 broker.a@example.org " | Subject: New business"
	rec "$y" 13:20:00 m2002 broker.b@example.org " | Subject: Endorsement request"
	rec "$y" 13:20:00 m2002 broker.b@example.org " | Subject: Endorsement request"
	rec "$y" 14:05:00 m2003 broker.c@example.org " | Subject: Not yet a case"
} > UploadLogs/Mailbox2.log
echo "Wrote UploadLogs/Mailbox1.log and UploadLogs/Mailbox2.log"
