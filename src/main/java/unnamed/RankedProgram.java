package unnamed;

/**
 * A video advert of the login answer (see VideoAdParser); the home screen preloads its picture.
 */
public class RankedProgram {
	public String picUrl;
}
