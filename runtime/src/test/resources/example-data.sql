-- discount: plan -> rate
insert into parameter (id, code, input_levels) values (1, 'discount', 1);
insert into parameter_level (parameter_id, level_index, name, type) values (1, 0, 'plan', 'string'), (1, 1, 'rate', 'number');
insert into matrix_row (parameter_id, row_index, level1, level2) values (1, 1, 'GOLD', '0.15'), (1, 2, '*', '0.05');

insert into script_function (code, body) values ('price', 'return args[0] * (1 - hyperon.getNumber(''discount'', ctx));');

insert into domain_object (id, profile, parent_id, path, collection, code, name) values
  (1, 'shop', null, '/', null, 'ROOT', 'Shop'), (2, 'shop', 1, '/PRODUCTS[CAR]', 'PRODUCTS', 'CAR', 'Car');
insert into domain_attribute (object_id, code, kind, value_text) values (2, 'discount', 'PARAMETER', 'discount');
