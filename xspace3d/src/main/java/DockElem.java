/**
 * Compares rings of eight 3D points, stored as x,y,z triples, and tracks a face value under turns.
 * checkDock pairs point j of this ring with point (j+2i)%8 of the other for i from 0 to 3,
 * returning i+1 once the summed distances fall below 200. It then tries the reversed pairing
 * (8-j-2i) mod 8, returning 5 to 8, and returns 0 when nothing matches; for example, i=1 pairs
 * point 0 with point 2. The rotate methods read position (0 to 5) and a turn count from 1 to 3,
 * write the result to position2, and leave position unchanged.
 */
class DockElem
{

    DockElem(double ring2[], int position)
    {
        ring = ring2;
        this.position = position;
        position2 = position;
    }

    int checkDock(DockElem d)
    {
        double ringother[] = d.ring;
        for(int i = 0; i < 4; i++)
        {
            double dis = 0.0D;
            for(int jj = 0; jj < 8; jj++)
            {
                int aa = (jj + 2 * i) % 8;
                dis += Math.sqrt((double)((ring[jj * 3 + 0] - ringother[aa * 3 + 0]) * (ring[jj * 3 + 0] - ringother[aa * 3 + 0])) + (double)((ring[jj * 3 + 1] - ringother[aa * 3 + 1]) * (ring[jj * 3 + 1] - ringother[aa * 3 + 1])) + (double)((ring[jj * 3 + 2] - ringother[aa * 3 + 2]) * (ring[jj * 3 + 2] - ringother[aa * 3 + 2])));
            }

            if(dis < 200D)
            {
                if(i == 0)
                    return 1;
                if(i == 1)
                    return 2;
                if(i == 2)
                    return 3;
                return 4;
            }
            dis = 0.0D;
            for(int j = 0; j < 8; j++)
            {
                int aa = 8 - j - 2 * i;
                if(aa < 0)
                    aa = 8 + aa;
                aa %= 8;
                dis += Math.sqrt((double)((ring[j * 3 + 0] - ringother[aa * 3 + 0]) * (ring[j * 3 + 0] - ringother[aa * 3 + 0])) + (double)((ring[j * 3 + 1] - ringother[aa * 3 + 1]) * (ring[j * 3 + 1] - ringother[aa * 3 + 1])) + (double)((ring[j * 3 + 2] - ringother[aa * 3 + 2]) * (ring[j * 3 + 2] - ringother[aa * 3 + 2])));
            }

            if(dis < 200D)
            {
                if(i == 0)
                    return 5;
                if(i == 1)
                    return 6;
                if(i == 2)
                    return 7;
                return 8;
            }
        }

        return 0;
    }

    void rotateright(int i)
    {
        if(i == 1)
        {
            if(position > 0 && position < 4)
                position2 = position + 1;
            else
            if(position == 4)
                position2 = 1;
            else
            if(position == 0 || position == 5)
                position2 = position;
        } else
        if(i == 2)
        {
            if(position > 0 && position < 3)
                position2 = position + 2;
            else
            if(position == 3)
                position2 = 1;
            else
            if(position == 4)
                position2 = 2;
            else
            if(position == 0 || position == 5)
                position2 = position;
        } else
        if(i == 3)
        {
            if(position > 1 && position < 5)
                position2 = position - 1;
            else
            if(position == 1)
                position2 = 4;
            else
            if(position == 0 || position == 5)
                position2 = position;
        }
    }

    void rotatedown(int i)
    {
        if(position == 0)
        {
            if(i == 1)
                position2 = 1;
            else
            if(i == 2)
                position2 = 5;
            else
            if(i == 3)
                position2 = 3;
        } else
        if(position == 1)
        {
            if(i == 1)
                position2 = 5;
            else
            if(i == 2)
                position2 = 3;
            else
            if(i == 3)
                position2 = 0;
        } else
        if(position == 2)
            position2 = 2;
        else
        if(position == 3)
        {
            if(i == 1)
                position2 = 0;
            else
            if(i == 2)
                position2 = 1;
            else
            if(i == 3)
                position2 = 5;
        } else
        if(position == 4)
            position2 = 4;
        else
        if(position == 5)
            if(i == 1)
                position2 = 3;
            else
            if(i == 2)
                position2 = 0;
            else
            if(i == 3)
                position2 = 1;
    }

    void rotatex(int i)
    {
        if(position == 0)
        {
            if(i == 1)
                position2 = 4;
            else
            if(i == 2)
                position2 = 5;
            else
            if(i == 3)
                position2 = 2;
        } else
        if(position == 1)
            position2 = 1;
        else
        if(position == 2)
        {
            if(i == 1)
                position2 = 0;
            else
            if(i == 2)
                position2 = 4;
            else
            if(i == 3)
                position2 = 5;
        } else
        if(position == 3)
            position2 = 3;
        else
        if(position == 4)
        {
            if(i == 1)
                position2 = 5;
            else
            if(i == 2)
                position2 = 2;
            else
            if(i == 3)
                position2 = 0;
        } else
        if(position == 5)
            if(i == 1)
                position2 = 2;
            else
            if(i == 2)
                position2 = 0;
            else
            if(i == 3)
                position2 = 4;
    }

    DockElem next;
    double ring[];
    int position;
    int position2;
}
