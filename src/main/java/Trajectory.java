/**
 * TRAJECTORY CALCULATOR - Projectile motion
 */
public final class Trajectory {

    public int x;
    public int y;
    private int startX;
    private int startY;
    public int speed;
    private int velocityY;
    public int angle;
    public int step;
    public int power;

    public final void setStart(int x, int y) {
        startX = x;
        startY = y;
        this.x = x;
        this.y = y;
    }

    public final void setLaunch(int power, int angle) {
        this.power = power;
        this.angle = angle;
    }

    public final void advance() {
        // x grows linearly with step; y adds step squared as gravity and halves the sum, so with
        // velocityY -10 at step 4, y = startY + (-40 + 16) / 2 = startY - 12.
        x = startX + speed * step;
        y = startY + (velocityY * step + step * step >> 1);
        step++;
    }

    /**
     * power is taken as the angle in degrees and angle as the speed, the reverse of how setLaunch
     * names them.
     */
    public final void computeVelocity() {
        DecimalNumber dControlAngle = new DecimalNumber(power);
        DecimalNumber dhelp = null;
        DecimalNumber dcos = DecimalNumber.cos(dhelp = DecimalNumber.toRadians(dControlAngle));
        DecimalNumber dsin = DecimalNumber.sin(dhelp);
        speed = (int) dcos.multiply(angle).toLong();
        // Negated because screen y grows downward.
        velocityY = -(int) dsin.multiply(angle).toLong();
    }
}
