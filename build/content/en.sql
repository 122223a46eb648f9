-- Stops of the English tours: two floors, one stop with sub-stops, one with a video (audiopath .mp4).
INSERT INTO MansionRoomData VALUES
 (1, '101', 'yes', 'GroundFloor', '1', 'great_hall.wav', 'great_hall.png', 'ground_floor.png',
  '<p>The Great Hall welcomes guests under a gilded ceiling.</p>', 'Great Hall', '', 'no', 'yes',
  'More in this room', '41.46990', '-71.29870', 'MarkerImages/stop.png', '20', '1', 'Yes', '1', 1, '1,2'),
 (2, '102', 'no', 'GroundFloor', '1', 'music_room.mp4', 'music_room.png', 'ground_floor.png',
  '<p>The Music Room hosted concerts every summer.</p>', 'Music Room', '', 'no', 'yes',
  '', '41.46985', '-71.29850', 'MarkerImages/stop.png', '20', '1', 'Yes', '1', 1, NULL),
 (3, '103', 'no', 'GroundFloor', '1', 'dining_room.wav', 'dining_room.png', 'ground_floor.png',
  '<p>The Dining Room seats thirty-four guests.</p>', 'Dining Room', '', 'no', 'yes',
  '', '41.46978', '-71.29842', 'MarkerImages/stop.png', '20', '1', 'Yes', '1', 1, NULL),
 (4, '201', 'yes', 'FirstFloor', '2', 'library.wav', 'library.png', 'first_floor.png',
  '<p>The Library holds the family''s books and letters.</p>', 'Library', '', 'no', 'yes',
  '', '41.46970', '-71.29828', 'MarkerImages/stop.png', '20', '1', 'Yes', '1', 2, NULL),
 (5, '202', 'no', 'FirstFloor', '2', 'bedroom.wav', 'bedroom.png', 'first_floor.png',
  '<p>The Bedroom looks out over the ocean.</p>', 'Bedroom', '', 'yes', 'yes',
  '', '41.46962', '-71.29815', 'MarkerImages/stop.png', '20', '1', 'Yes', '1', 2, NULL);
INSERT INTO MansionSubstopData VALUES
 ('1', 'fireplace.png', 'fireplace.wav', 'Fireplace', '101', '<p>The fireplace is carved marble.</p>', 'Great Hall'),
 ('2', 'staircase.png', 'staircase.wav', 'Staircase', '101', '<p>The staircase leads to the first floor.</p>', 'Great Hall');
