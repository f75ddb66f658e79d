-- Chat server config for local runs and tests (not the production server): Debian's prosody 0.12
-- on 127.0.0.1:15222, domain "localhost", plain-text c2s only. The API stand-in registers the
-- chat accounts of members, doctors and the service accounts by in-band registration.
-- Start with stubs/prosody/start.sh.

run_as_root = true
data_path = "/tmp/prosody-data"
pidfile = "/tmp/prosody.pid"
certificates = "/tmp/prosody-data"
log = {
	info = "/tmp/prosody.log";
}

interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
c2s_interfaces = { "127.0.0.1" }

modules_enabled = {
	"roster";
	"saslauth";
	"disco";
	"ping";
	"register";
	"posix";
}
-- no server-to-server port
modules_disabled = { "s2s" }

allow_registration = true
c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

VirtualHost "localhost"
