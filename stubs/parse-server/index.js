// Local stand-in for the app's Parse backend (parse-server on PostgreSQL), for the app's tests
// and for starting the app against a local server. Started by start.sh, stopped by stop.sh.
//
// Every setting can be overridden by an environment variable; the defaults match the app
// (src/main/java/com/tortetor/utilities/Utilities.java) and the pom's parse.server property.
//
// package.json pins `router` to 2.2.0 (and overrides express's copy): parse-server 9.10.0's
// PromiseRouter reads `layer.params`, which router 2.3.0 no longer sets, so every POST /parse/batch
// failed with "Internal server error" (TypeError in PromiseRouter.match).
'use strict';

const fs = require('fs');
const path = require('path');

const env = process.env;
const HOST = env.PARSE_STUB_HOST || '127.0.0.1';
const PORT = Number(env.PARSE_STUB_PORT || 1337);
const MOUNT = '/parse';
const SERVER_URL = `http://${HOST}:${PORT}${MOUNT}`;
const DATA_DIR = path.resolve(env.PARSE_STUB_DATA || path.join(__dirname, 'data'));

// Work inside DATA_DIR before loading parse-server: its default logger (created on require) writes
// to ./logs, and the files adapter keeps files under ./files, both relative to the working dir.
fs.mkdirSync(DATA_DIR, { recursive: true });
process.chdir(DATA_DIR);
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

// The three lesson classes share one shape. Rows are written by the app with the client key:
// users submit new rows, the developer screens edit and delete them, and every screen queries
// them (where, order, limit 1000, skip, get by objectId).
const lessonFields = {
  status: { type: 'String' },
  user: { type: 'String' },
  user_id: { type: 'String' },
  source: { type: 'String' },
  question: { type: 'String' },
  answer: { type: 'String' },
  Qref: { type: 'Number' },
  override: { type: 'String' },
};
const PUBLIC = { '*': true };
const NOBODY = {};
const lessonCLP = {
  find: PUBLIC, get: PUBLIC, count: PUBLIC,
  create: PUBLIC, update: PUBLIC, delete: PUBLIC,
  addField: NOBODY, // fields come from this schema only; the master key can still add more
  protectedFields: { '*': [] },
};
// App_intro is only read by the app (App_Intro.java); rows are seeded with the master key.
const readOnlyCLP = {
  find: PUBLIC, get: PUBLIC, count: PUBLIC,
  create: NOBODY, update: NOBODY, delete: NOBODY,
  addField: NOBODY,
  protectedFields: { '*': [] },
};

const schema = {
  definitions: [
    { className: 'canton_L1', fields: lessonFields, classLevelPermissions: lessonCLP },
    { className: 'canton_L2', fields: lessonFields, classLevelPermissions: lessonCLP },
    { className: 'canton_L3', fields: lessonFields, classLevelPermissions: lessonCLP },
    {
      className: 'App_intro',
      fields: {
        app_id: { type: 'Number' },
        app_name: { type: 'String' },
        app_description: { type: 'String' },
        app_link: { type: 'String' },
        publish: { type: 'String' },
        app_image: { type: 'File' },
      },
      classLevelPermissions: readOnlyCLP,
    },
  ],
  strict: false, // leave other classes (e.g. _User, _Installation) alone
  deleteExtraFields: false,
  recreateModifiedFields: false,
  lockSchemas: false, // the master key may still change the schema while running
};

const options = {
  appId: env.PARSE_STUB_APP_ID || 'YOUR_PARSE_APP_ID',
  clientKey: env.PARSE_STUB_CLIENT_KEY || 'YOUR_PARSE_CLIENT_KEY',
  masterKey: env.PARSE_STUB_MASTER_KEY || 'local-master-key',
  databaseURI: env.PARSE_STUB_DATABASE_URI || 'postgres://parse:parse@127.0.0.1:54329/parse',
  filesAdapter: new FSFilesAdapter(),
  serverURL: SERVER_URL,
  publicServerURL: SERVER_URL, // file URLs come back as http://127.0.0.1:1337/parse/files/...
  mountPath: MOUNT,
  host: HOST,
  port: PORT,
  schema,
  allowClientClassCreation: false,
  logsFolder: path.join(DATA_DIR, 'logs'),
  verbose: env.PARSE_STUB_VERBOSE === '1',
};

ParseServer.startApp(options)
  .then(() => {
    console.log(`parse-server stub listening on ${SERVER_URL} (pid ${process.pid}, data in ${DATA_DIR})`);
  })
  .catch((err) => {
    console.error('parse-server stub failed to start:', err);
    process.exit(1);
  });
