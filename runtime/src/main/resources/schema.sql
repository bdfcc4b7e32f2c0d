-- Tables of the parameter runtime; runs on H2 and PostgreSQL.
create table if not exists region_version (
    id integer primary key,
    region varchar(64) not null,
    version_number varchar(32) not null
);

-- A row with a session id is a draft of that session. A parameter with master_id reads its
-- master's matrix; one with ext_datasource reads its rows from that external data source.
create table if not exists parameter (
    id integer primary key,
    code varchar(128) not null,
    region_version_id integer,
    input_levels integer not null,
    in_memory boolean default true not null,
    distinct_rows boolean default false not null,
    master_id integer,
    external_storage boolean default false not null,
    ext_datasource varchar(128),
    ext_inmem_query varchar(4000),
    ext_nonmem_query varchar(4000),
    session_id integer,
    last_update timestamp default current_timestamp not null
);

-- Levels in order, the input levels first; type is one of string, number, integer, boolean,
-- date, localdate, localdatetime; matcher is empty or between/ie, between/ii, between/ei, between/ee.
create table if not exists parameter_level (
    parameter_id integer not null,
    level_index integer not null,
    name varchar(128) not null,
    type varchar(32) default 'string' not null,
    matcher varchar(32),
    is_array boolean default false not null,
    primary key (parameter_id, level_index)
);

-- One row of a parameter's matrix, a column per level in level order.
create table if not exists matrix_row (
    parameter_id integer not null,
    row_index integer not null,
    level1 varchar(4000), level2 varchar(4000), level3 varchar(4000), level4 varchar(4000), level5 varchar(4000),
    level6 varchar(4000), level7 varchar(4000), level8 varchar(4000), level9 varchar(4000), level10 varchar(4000),
    primary key (parameter_id, row_index)
);

-- Values that a matrix cell of a parameter with external storage refers to as 'ext:ID'.
create table if not exists external_value (
    id integer primary key,
    value_text varchar(100000)
);

-- JavaScript bodies, run with ctx, args and hyperon in scope.
create table if not exists script_function (
    code varchar(128) primary key,
    body varchar(100000) not null
);

-- Domain objects per profile; path is the object's full path, e.g. /PRODUCTS[CAR].
create table if not exists domain_object (
    id integer primary key,
    profile varchar(64) not null,
    parent_id integer,
    path varchar(1000) not null,
    collection varchar(128),
    code varchar(128) not null,
    name varchar(256),
    description varchar(1000),
    type_code varchar(128),
    type_name varchar(256),
    region varchar(64),
    tags varchar(1000),
    digest varchar(128)
);

-- kind: LITERAL (value is the value), PARAMETER or FUNCTION (value is its code).
create table if not exists domain_attribute (
    object_id integer not null,
    code varchar(128) not null,
    kind varchar(16) default 'LITERAL' not null,
    value_text varchar(4000),
    dynamic boolean default false not null,
    primary key (object_id, code)
);
