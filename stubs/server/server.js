// Stand-in for the chat app's backend: the REST API under /api/, socket.io (Engine.IO 3, for the
// Java client io.socket:socket.io-client 1.0.x), the image store (/api/img/view) and the SMS gateway
// (/sendsmsTR.php). Written from the app's callers, not from the real backend. Users, groups,
// channels and messages are kept in memory, uploads in UPLOAD_DIR; every answer is computed from
// what was sent to it. The bolokey header is not checked.
//
// Run: node server.js   env: PORT (default 7000; 0 = a free port), HOST (default 127.0.0.1),
// UPLOAD_DIR (default a new temp folder). Prints "listening on <port>" once listening.
'use strict';
const fs = require('fs');
const os = require('os');
const path = require('path');
const http = require('http');
const crypto = require('crypto');
const express = require('express');
const multer = require('multer');
const socketio = require('socket.io');

const PORT = Number(process.env.PORT || 7000);
const HOST = process.env.HOST || '127.0.0.1';
const DIR = path.resolve(process.env.UPLOAD_DIR || fs.mkdtempSync(path.join(os.tmpdir(), 'chat-stand-in-')));

const users = []; // {_id, __v, fullname, mobile, profilePic?, and EMPTY_PROFILE's keys}
const groups = []; // {_id, groupname, groupStartDate, groupIcon?, __v, members: [{id, usertype}]}
const channels = []; // {_id, channelname, ownerid, channelStartDate, channeldesc, channelIcon?, __v, members}
const messages = []; // {_id, payload, from (sender mobile), fromId, toId, room, date}

const newId = () => crypto.randomBytes(12).toString('hex');
const userById = (id) => users.find((u) => u._id === id);
const userByMobile = (m) => users.find((u) => u.mobile === m);
const roomById = (id) => groups.find((g) => g._id === id) || channels.find((c) => c._id === id);
const memberMobiles = (g) => g.members.map((m) => (userById(m.id) || {}).mobile).filter(Boolean);
const isMember = (g, user) => !!user && g.members.some((m) => m.id === user._id);
const given = (v) => v !== undefined && v !== null && v !== '' && v !== 'false' && v !== 'null';
const asObject = (d) => {
  if (typeof d === 'string') try { d = JSON.parse(d); } catch (e) { return null; }
  return d && typeof d === 'object' && !Array.isArray(d) ? d : null;
};

// Group and channel handling differ only in their key names.
const KINDS = {
  group: { list: groups, id: 'groupid', ids: ['groupid'], name: 'groupname',
    date: 'groupStartDate', icon: 'groupIcon' },
  channel: { list: channels, id: 'channelid', ids: ['channelid', 'channelId'], name: 'channelname',
    date: 'channelStartDate', icon: 'channelIcon' },
};
// Descriptions the app sends with every member update of a channel; they must not replace the real one.
const PLACEHOLDER_DESC = ['No Description', 'this is default description'];
// The profile fields the app reads from a user, empty until given; profilePic only comes with an upload.
const EMPTY_PROFILE = { status: '', email: '', city: '', dist: '', state: '', gp: '', dob: '', married: '',
  profession: '', children: '', peopleinfamily: '', income: '' };

function publicUser(u) {
  const out = { _id: u._id, fullname: u.fullname, mobile: u.mobile };
  if (u.profilePic) out.profilePic = u.profilePic;
  return out;
}

// A stored group or channel as the app reads it: members resolved to {user, usertype}.
function view(g) {
  const out = Object.assign({}, g, { members: undefined });
  out.users = g.members.map((m) => {
    const u = userById(m.id);
    return { user: u ? publicUser(u) : null, usertype: m.usertype };
  });
  return out;
}

// The member string "id|usertype,id|usertype": unknown user ids are dropped, a repeated id counts once.
function parseMembers(s) {
  const out = [];
  for (const part of String(s || '').split(',')) {
    const [id, usertype] = part.split('|').map((x) => (x || '').trim());
    if (userById(id) && !out.some((m) => m.id === id)) out.push({ id, usertype: usertype || 'user' });
  }
  return out;
}

const groupsOf = (mobile) => groups.filter((g) => isMember(g, userByMobile(mobile)));

// ---------------------------------------------------------------- REST
const app = express();
app.use(express.json({ limit: '5mb' }));
app.use(express.urlencoded({ extended: false }));
const upload = multer({ storage: multer.memoryStorage(), limits: { fileSize: 50 * 1024 * 1024 } });

app.post('/api/user', (req, res) => {
  const body = req.body || {};
  if (!given(body.mobile)) return res.status(400).json({ message: 'mobile is required' });
  if (userByMobile(String(body.mobile))) return res.status(409).json({ message: 'Mobile number already registered' });
  const _id = newId();
  const user = Object.assign({ _id, __v: 0 }, EMPTY_PROFILE, body, { _id, __v: 0, mobile: String(body.mobile) });
  users.push(user);
  res.json({ profile: user, groups: groupsOf(user.mobile).map(view) });
});

app.get('/api/user/login', (req, res) => res.status(userByMobile(req.query.mobile) ? 200 : 201).json({}));

// ?search=<mobile>: exact mobile match.
app.get('/api/user', (req, res) => {
  const { search } = req.query;
  res.json(search === undefined ? users : users.filter((u) => u.mobile === search));
});

app.post('/api/user/profileupdate', (req, res) => {
  const body = req.body || {};
  const user = userByMobile(String(body.mobile));
  if (!user) return res.status(404).json({ message: 'no user with this mobile' });
  for (const k of Object.keys(body)) if (!['_id', '__v', 'mobile'].includes(k)) user[k] = body[k];
  res.json(user);
});

// One-to-one messages the user sent or received.
app.get('/api/user/chathistory', (req, res) => {
  const me = userById(req.query.userid);
  if (!me) return res.json([]);
  const rows = messages
    .filter((m) => !m.room && (m.from === me.mobile || m.toId === me._id || m.payload.touser === me.mobile))
    .map((m) => {
      const row = {
        _id: m._id, user1: me._id,
        user2: (m.from === me.mobile ? m.toId : m.fromId) || '',
        contentType: m.payload.sockettype || 'text', messageType: 'single',
        arrivalDate: m.date, rawData: JSON.stringify(m.payload),
      };
      if (m.payload.message !== undefined) row.message = m.payload.message;
      return row;
    });
  res.json(rows);
});

app.get('/api/commongroup', (req, res) => {
  const a = userById(req.query.user1), b = userById(req.query.user2);
  res.json(groups.filter((g) => isMember(g, a) && isMember(g, b)).map(view));
});

// Ads are a stand-in: one placeholder image written into the upload folder at start.
const AD_IMAGE = 'ad-placeholder.png';
app.get('/api/ads', (req, res) => {
  const base = `${req.protocol}://${req.get('host')}`;
  res.json({ imageName: `${base}/api/img/view?type=images&f=${AD_IMAGE}`, Url: `${base}/` });
});

// GET group|channel: ?groupid= (or its spellings) → [that one] or []; ?mobile= → those the mobile is in.
function listRoute(kind) {
  return (req, res) => {
    const q = req.query;
    const key = kind.ids.find((k) => q[k] !== undefined);
    if (key) return res.json(kind.list.filter((g) => g._id === q[key]).map(view));
    if (q.mobile !== undefined) return res.json(kind.list.filter((g) => isMember(g, userByMobile(q.mobile))).map(view));
    res.json(kind.list.map(view));
  };
}

// POST group|channel (form): action create | update | delete.
function saveRoute(kind) {
  return (req, res) => {
    const b = req.body || {};
    const isChannel = kind === KINDS.channel;
    if (b.action === 'create') {
      const g = { _id: newId(), [kind.name]: b[kind.name] || '', [kind.date]: new Date().toISOString() };
      if (isChannel) Object.assign(g, { ownerid: b.ownerid || b.userid || '', channeldesc: b.channeldesc || '' });
      if (given(b.icon)) g[kind.icon] = b.icon;
      g.__v = 0;
      g.members = parseMembers(b.users);
      kind.list.push(g);
      syncRoom(g);
      return res.json(view(g));
    }
    const i = kind.list.findIndex((g) => g._id === b[kind.id]);
    if (i < 0) return res.status(404).json({ message: `not found: ${b[kind.id]}` });
    const g = kind.list[i];
    if (b.action === 'delete') {
      kind.list.splice(i, 1);
      syncRoom(g, true);
      return res.json({ _id: g._id, deleted: true });
    }
    if (b.action !== 'update') return res.status(400).json({ message: `unknown action ${b.action}` });
    if (b.users !== undefined) g.members = parseMembers(b.users);
    if (given(b[kind.name])) g[kind.name] = b[kind.name];
    if (given(b.icon)) g[kind.icon] = b.icon;
    if (isChannel && given(b.ownerid)) g.ownerid = b.ownerid;
    if (isChannel && given(b.channeldesc) && !PLACEHOLDER_DESC.includes(b.channeldesc)) g.channeldesc = b.channeldesc;
    syncRoom(g);
    res.json(view(g));
  };
}
app.get('/api/group', listRoute(KINDS.group));
app.get('/api/channel', listRoute(KINDS.channel));
app.post('/api/group', saveRoute(KINDS.group));
app.post('/api/channel', saveRoute(KINDS.channel));

// Files live in UPLOAD_DIR/<type>/<name>; the app sends the file and a dummy text part, both named "object".
function store(type, file) {
  const ext = path.extname(file.originalname || '').replace(/[^.\w]/g, '').slice(0, 10);
  const name = `${Date.now()}-${crypto.randomBytes(4).toString('hex')}${ext}`;
  fs.mkdirSync(path.join(DIR, type), { recursive: true });
  fs.writeFileSync(path.join(DIR, type, name), file.buffer);
  return name;
}

app.post('/api/upload', upload.any(), (req, res) => {
  const type = req.query.type;
  const file = (req.files || [])[0];
  if (!['images', 'doc', 'contacts', 'audio'].includes(type)) return res.status(400).json({ message: 'unknown type' });
  if (!file) return res.status(400).json({ message: 'no file part' });
  res.json({ name: store(type, file), type });
});

app.post('/api/profile', upload.any(), (req, res) => {
  const file = (req.files || [])[0];
  if (!file) return res.status(400).json({ message: 'no file part' });
  const name = store('profile', file);
  const user = userByMobile(String((req.body || {}).mobile));
  if (user) user.profilePic = name;
  res.json({ name, type: 'profile' });
});

app.get('/api/img/view', (req, res) => {
  const type = path.basename(String(req.query.type || ''));
  const f = path.basename(String(req.query.f || ''));
  const file = path.join(DIR, type, f);
  if (!type || !f || !fs.existsSync(file) || !fs.statSync(file).isFile()) {
    return res.status(404).json({ message: 'not found' });
  }
  res.sendFile(file, { dotfiles: 'allow' });
});

// The SMS gateway: nothing is sent; the OTP and the name are printed so a person or a test can read them.
app.get('/sendsmsTR.php', (req, res) => {
  console.log(`sms to ${req.query.mobileno}: otp ${req.query.other1}, first name ${req.query.first_name}`);
  res.json({ status: 'sent', mobileno: req.query.mobileno || '' });
});

app.use((req, res) => res.status(404).json({ message: `no route ${req.method} ${req.path}` }));
app.use((err, req, res, next) => res.status(400).json({ message: String(err.message || err) }));

// ---------------------------------------------------------------- socket.io
const server = http.createServer(app);
const io = socketio(server);
const sockets = () => Object.values(io.sockets.connected);
const socketsOf = (mobile) => sockets().filter((s) => mobile && s.mobile === mobile);

// REST membership changes move the members' sockets into the room and the others out of it.
function syncRoom(g, gone) {
  for (const s of sockets()) {
    if (!gone && isMember(g, userByMobile(s.mobile))) s.join(g._id); else s.leave(g._id);
  }
}

// A group or channel's sockets: those in the socket.io room plus those of its current members.
function roomSockets(id) {
  const found = new Set();
  const room = io.sockets.adapter.rooms[id];
  for (const sid of Object.keys((room && room.sockets) || {})) {
    if (io.sockets.connected[sid]) found.add(io.sockets.connected[sid]);
  }
  const g = roomById(id);
  if (g) for (const m of memberMobiles(g)) socketsOf(m).forEach((s) => found.add(s));
  return [...found];
}

function toRoom(id, event, data, sender, senderMobile) {
  for (const s of roomSockets(id)) {
    if (s !== sender && !(senderMobile && s.mobile === senderMobile)) s.emit(event, data);
  }
}

io.on('connection', (socket) => {
  socket.mobile = String(socket.handshake.query.mobile || '');
  for (const g of groups.concat(channels)) if (isMember(g, userByMobile(socket.mobile))) socket.join(g._id);

  // sendMessage / sendGroupMessage / sendChannelMessage: store, ack {_id, ...}, relay receiveMessage.
  const send = (event) => (data, ack) => {
    const p = asObject(data);
    if (!p) return;
    const from = p.fromuser || socket.mobile;
    const sender = userByMobile(from);
    // A group or channel message: its event, a touser that is a group or channel id, or isGroup "1"/"2"
    // (the offline replay sends channel rows with sendMessage).
    const isRoom = event !== 'sendMessage' || roomById(p.touser) || (given(p.isGroup) && String(p.isGroup) !== '0');
    const room = isRoom ? String(p.touser) : null;
    const to = room ? null : userByMobile(p.touser) || userById(p.touserserverid);
    const m = { _id: newId(), payload: p, from, fromId: sender ? sender._id : '', toId: to ? to._id : '', room,
      date: new Date().toISOString() };
    messages.push(m);
    const out = Object.assign({}, p, { _id: m._id });
    if (typeof ack === 'function') ack(out);
    if (room) toRoom(room, 'receiveMessage', out, socket, from);
    else socketsOf(to ? to.mobile : p.touser).forEach((s) => s.emit('receiveMessage', out));
  };
  ['sendMessage', 'sendGroupMessage', 'sendChannelMessage'].forEach((e) => socket.on(e, send(e)));

  // Delivery and read receipts go to the original sender's sockets.
  const receipt = (event) => (data) => {
    const p = asObject(data);
    if (!p || !p._id) return;
    const m = messages.find((x) => x._id === p._id);
    const from = p.fromuser || (m && m.from);
    socketsOf(from).forEach((s) => s.emit(event, { _id: p._id }));
  };
  socket.on('messageReceived', receipt('updateUIOnRecieve'));
  socket.on('messageRead', receipt('updateUIOnRead'));

  // The app sends a bare group or channel id here; nothing is sent back.
  const roomId = (d) => (typeof d === 'string' ? d : (asObject(d) || {}).groupId);
  socket.on('room', (d) => { if (roomId(d)) socket.join(String(roomId(d))); });
  socket.on('leaveroom', (d) => { if (roomId(d)) socket.leave(String(roomId(d))); });

  // Relayed as getGroupRefresh to the invited mobiles; a channel's ids also travel as groupId/groupName,
  // the keys that the app's only listener reads.
  const refresh = (data) => {
    const p = asObject(data);
    if (!p) return;
    const out = Object.assign({}, p);
    if (out.groupId === undefined && p.channelId !== undefined) out.groupId = p.channelId;
    if (out.groupName === undefined && p.channelName !== undefined) out.groupName = p.channelName;
    for (const mobile of new Set(String(p.invitedUsers || '').split(',').map((x) => x.trim()))) {
      socketsOf(mobile).forEach((s) => s.emit('getGroupRefresh', out));
    }
  };
  socket.on('setGroupRefresh', refresh);
  socket.on('setChannelRefresh', refresh);

  const members = (data) => {
    const p = asObject(data);
    if (!p || !p.touser) return;
    const out = Object.assign({}, p);
    if (out.groupName === undefined) out.groupName = p.channelName || '';
    toRoom(String(p.touser), 'setRefreshGroupMembers', out, socket, socket.mobile);
  };
  socket.on('refreshGroupMembers', members);
  socket.on('refreshChannelMembers', members);
});

// ---------------------------------------------------------------- start
// A 1x1 grey PNG, the ads placeholder.
fs.mkdirSync(path.join(DIR, 'images'), { recursive: true });
fs.writeFileSync(path.join(DIR, 'images', AD_IMAGE), Buffer.from(
  'iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR42mM4AwAAzgDNee7qPQAAAABJRU5ErkJggg==', 'base64'));

server.listen(PORT, HOST, () => console.log(`listening on ${server.address().port}`));
