package unnamed;

/**
 * Posted when the permission guide sends the user to a settings page; MainActivity then returns
 * home after the next resume.
 */
public class PermissionGuideEvent {
}
