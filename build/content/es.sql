-- Stops of the Spanish tour (same files as en.sql).
INSERT INTO MansionRoomData VALUES
 (1, '101', 'yes', 'GroundFloor', '1', 'great_hall.wav', 'great_hall.png', 'ground_floor.png',
  '<p>El Gran Salón recibe a los invitados bajo un techo dorado.</p>', 'Gran Salón', '', 'no', 'yes',
  'Más en esta sala', '41.46990', '-71.29870', 'MarkerImages/stop.png', '20', '1', 'Yes', '1', 1, '1,2'),
 (2, '102', 'no', 'GroundFloor', '1', 'music_room.mp4', 'music_room.png', 'ground_floor.png',
  '<p>La Sala de Música acogía conciertos cada verano.</p>', 'Sala de Música', '', 'no', 'yes',
  '', '41.46985', '-71.29850', 'MarkerImages/stop.png', '20', '1', 'Yes', '1', 1, NULL),
 (3, '103', 'no', 'GroundFloor', '1', 'dining_room.wav', 'dining_room.png', 'ground_floor.png',
  '<p>El Comedor tiene sitio para treinta y cuatro invitados.</p>', 'Comedor', '', 'no', 'yes',
  '', '41.46978', '-71.29842', 'MarkerImages/stop.png', '20', '1', 'Yes', '1', 1, NULL),
 (4, '201', 'yes', 'FirstFloor', '2', 'library.wav', 'library.png', 'first_floor.png',
  '<p>La Biblioteca guarda los libros y cartas de la familia.</p>', 'Biblioteca', '', 'no', 'yes',
  '', '41.46970', '-71.29828', 'MarkerImages/stop.png', '20', '1', 'Yes', '1', 2, NULL),
 (5, '202', 'no', 'FirstFloor', '2', 'bedroom.wav', 'bedroom.png', 'first_floor.png',
  '<p>El Dormitorio mira al océano.</p>', 'Dormitorio', '', 'yes', 'yes',
  '', '41.46962', '-71.29815', 'MarkerImages/stop.png', '20', '1', 'Yes', '1', 2, NULL);
INSERT INTO MansionSubstopData VALUES
 ('1', 'fireplace.png', 'fireplace.wav', 'Chimenea', '101', '<p>La chimenea es de mármol tallado.</p>', 'Gran Salón'),
 ('2', 'staircase.png', 'staircase.wav', 'Escalera', '101', '<p>La escalera sube al primer piso.</p>', 'Gran Salón');
