-- Debian's prosody on loopback for the tests: .ci/run copies this file and prosody-groups.txt to
-- /etc/prosody/, starts it and adds the accounts inviter, friend1 and friend2 (password "secret").
-- Plain login without TLS; the groups file gives inviter a roster of friend1 and friend2.
-- Clients on port 15222: 5222 is the chat server's XML socket port (home/etc/global.xml).
pidfile = "/run/prosody/chat-test.pid"
interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
modules_enabled = { "roster"; "saslauth"; "disco"; "groups"; "posix" }
authentication = "internal_plain"
allow_unencrypted_plain_auth = true
c2s_require_encryption = false
groups_file = "chat-test-groups.txt"
log = { info = "/var/log/prosody/chat-test.log"; error = "/var/log/prosody/chat-test.err" }
VirtualHost "localhost"
