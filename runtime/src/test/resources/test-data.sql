insert into region_version (id, region, version_number) values (1, 'PL', '1'), (2, 'PL', '2');

-- rate: plan, age (a range), country (an array cell) -> value, label
insert into parameter (id, code, input_levels) values (1, 'rate', 3);
insert into parameter_level (parameter_id, level_index, name, type, matcher, is_array) values
  (1, 0, 'plan', 'string', null, false), (1, 1, 'age', 'integer', 'between/ie', false),
  (1, 2, 'country', 'string', null, true), (1, 3, 'value', 'number', null, false), (1, 4, 'label', 'string', null, false);
insert into matrix_row (parameter_id, row_index, level1, level2, level3, level4, level5) values
  (1, 1, 'GOLD', '18-30', 'PL, DE', '1.5', 'young'), (1, 2, 'GOLD', '30~65', '*', '2.5', 'gold'),
  (1, 3, '*', '*', '*', '9', 'default');

-- types: key -> a text that the typed getters convert
insert into parameter (id, code, input_levels) values (2, 'types', 1);
insert into parameter_level (parameter_id, level_index, name, type) values (2, 0, 'key', 'string'), (2, 1, 'v', 'string');
insert into matrix_row (parameter_id, row_index, level1, level2) values
  (2, 1, 'date', '2024-01-31'), (2, 2, 'datetime', '2024-02-01 10:30'), (2, 3, 'bool', 'yes');

-- rate_lookup: kept out of memory, reads the matrix of rate
insert into parameter (id, code, input_levels, in_memory, master_id) values (3, 'rate_lookup', 3, false, 1);
insert into parameter_level (parameter_id, level_index, name, type, matcher, is_array)
  select 3, level_index, name, type, matcher, is_array from parameter_level where parameter_id = 1;

-- notes: distinct rows whose output is kept in external storage
insert into parameter (id, code, input_levels, distinct_rows, external_storage) values (4, 'notes', 1, true, true);
insert into parameter_level (parameter_id, level_index, name, type) values (4, 0, 'key', 'string'), (4, 1, 'note', 'string');
insert into matrix_row (parameter_id, row_index, level1, level2) values (4, 1, 'A', 'ext:1'), (4, 2, 'A', 'ext:1'), (4, 3, 'B', 'plain');
insert into external_value (id, value_text) values (1, 'a long stored note');

-- ver: two region versions and a draft of session 5
insert into parameter (id, code, input_levels, region_version_id) values (5, 'ver', 0, 1), (6, 'ver', 0, 2);
insert into parameter (id, code, input_levels, session_id, last_update) values (7, 'ver', 0, 5, timestamp '2099-01-01 00:00:00');
insert into parameter_level (parameter_id, level_index, name, type) values (5, 0, 'out', 'integer'), (6, 0, 'out', 'integer'), (7, 0, 'out', 'integer');
insert into matrix_row (parameter_id, row_index, level1) values (5, 1, '1'), (6, 1, '2'), (7, 1, '99');

-- ext_lookup and ext_matrix read the tables of the external data source 'ext'
insert into parameter (id, code, input_levels, in_memory, ext_datasource, ext_nonmem_query, ext_inmem_query) values
  (8, 'ext_lookup', 2, false, 'ext', 'select rate from tariff where plan = :plan and coalesce(age, -1) = coalesce(:age, -1)', null),
  (9, 'ext_matrix', 3, true, 'ext', null, 'select plan, ages, countries, rate from tariff_matrix order by id');
insert into parameter_level (parameter_id, level_index, name, type, matcher, is_array) values
  (8, 0, 'plan', 'string', null, false), (8, 1, 'age', 'integer', null, false), (8, 2, 'value', 'number', null, false);
insert into parameter_level (parameter_id, level_index, name, type, matcher, is_array)
  select 9, level_index, name, type, matcher, is_array from parameter_level where parameter_id = 1 and level_index < 4;

insert into script_function (code, body) values
  ('twice', 'return args[0] * 2;'),
  ('rateOf', 'return hyperon.getNumber(''rate'', ctx);'),
  ('typesValue', 'return hyperon.getValue(''types'', ctx);'),
  ('rateParamValue', 'return hyperon.getParamValue(''rate'', ctx);'),
  ('text', 'return ''2024-05-06'';'),
  ('nothing', 'return null;');

-- domain: / -> PRODUCTS[CAR] -> COVERS[OC], and PRODUCTS[HOME]
insert into domain_object (id, profile, parent_id, path, collection, code, name, description, type_code, type_name, region, tags, digest) values
  (1, 'demo', null, '/', null, 'ROOT', 'Root', 'all products', 'ROOT', 'Root', 'PL', null, 'd1'),
  (2, 'demo', 1, '/PRODUCTS[CAR]', 'PRODUCTS', 'CAR', 'Car', 'car insurance', 'PRODUCT', 'Product', 'PL', 'motor, retail', 'd2'),
  (3, 'demo', 2, '/PRODUCTS[CAR]/COVERS[OC]', 'COVERS', 'OC', 'Third party', null, 'COVER', 'Cover', 'PL', null, 'd3'),
  (4, 'demo', 1, '/PRODUCTS[HOME]', 'PRODUCTS', 'HOME', 'Home', null, 'PRODUCT', 'Product', 'PL', null, 'd4');
insert into domain_attribute (object_id, code, kind, value_text, dynamic) values
  (1, 'currency', 'LITERAL', 'PLN', false),
  (2, 'rate', 'PARAMETER', 'rate', false),
  (2, 'double', 'FUNCTION', 'twice', false),
  (2, 'startDate', 'LITERAL', '2024-01-01', false),
  (2, 'active', 'LITERAL', 'true', true),
  (2, 'unset', 'LITERAL', null, false);
