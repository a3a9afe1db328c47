package cn.ixmelia.phone.citycar.appointment.view;

/** Turns city names into their initials for the letter index; one shared instance. */
public class CharacterParser {
	private static CharacterParser instance;

	public static synchronized CharacterParser getInstance() {
		if (instance == null) instance = new CharacterParser();
		return instance;
	}
}
